/*
 * Fetches the enrollment description for an enrollment URL. getDseEnrollmentModel turns the
 * model's enrollment ID into a URL and asks createClient for an HTTP client built for it with a
 * fixed connection timeout. It then sends a GET for the URL's path and query and parses the JSON
 * body into a DseEnrollmentModel. A null response or an unparsable URL becomes a kickoff
 * exception, while a body that does not parse yields a default-constructed model, leaving the
 * caller to judge it.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffCauseException;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffException;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffException2;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.ssl.TrustManagerStrategy;

public class DseEnrollmentClient {
    /**
     * Connection timeout applied in createClient, in milliseconds: 10000 is ten seconds.
     */
    public static final int timeoutMillis = 10000;

    private final HttpClientFactory httpClientFactory;
    private final Logger2 logger;

    @Inject
    public DseEnrollmentClient(final HttpClientFactory httpClientFactory, final Logger2 logger) {
        this.httpClientFactory = httpClientFactory;
        this.logger = logger;
    }

    public DseEnrollmentModel getDseEnrollmentModel(final EnrollmentModel enrollmentModel) throws KickoffException2 {
        try {
            // The enrollment ID must already be a full URL with a scheme; otherwise the
            // MalformedURLException is wrapped into KickoffException2 below.
            final URL url = new URL(enrollmentModel.getEnrollmentId());
            final AbstractHttpClient client = createClient(url);
            final HttpResponse response =  client.get(url.getFile(), null);

            if (response == null) {
                throw new KickoffException("There was no http response");
            }

            final String body = response.getBodyAsString();
            logger.debug("[DseEnrollmentClient][getDseEnrollmentModel] http response body: %s", body);

            // A body that fails to parse does not throw; an empty model is returned instead.
            final Optional<DseEnrollmentModel> model = IntegerParser.parseJson(DseEnrollmentModel.class, body);
            if (!model.isPresent()) {
                return new DseEnrollmentModel();
            }

            return model.get();
        } catch (final MalformedURLException e) {
            throw new KickoffException2("Failed to parse URL", e);
        }
    }

    protected AbstractHttpClient createClient(final URL url) {
        logger.debug("[DseEnrollmentClient][getClient]");

        final AbstractHttpClient client = httpClientFactory.createConnectionForUrl(url, TrustManagerStrategy.UNIFIED);
        client.setConnectionTimeout(timeoutMillis);
        return client;
    }
}
