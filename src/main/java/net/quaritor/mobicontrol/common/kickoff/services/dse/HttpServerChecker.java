package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.i.a.a_2;
import com.i.a.p;
import com.i.a.q;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.ssl.TrustManagerStrategy;

/**
 * Probes whether an enrollment id points at a reachable HTTP server.
 */
public class HttpServerChecker  {
    private final HttpClientFactory httpClientFactory;
    private final Logger2 logger;

    @Inject
    public HttpServerChecker(final HttpClientFactory httpClientFactory, final Logger2 logger) {
        this.httpClientFactory = httpClientFactory;
        this.logger = logger;
    }

    /**
     * Always probes with family 4, whatever the device's family. Returns true only when a response
     * with non-null headers arrives and, for a valid enrollment URL, its body parses as a
     * DseEnrollmentModel. Request failures are logged and give false; nothing is thrown.
     */
    public boolean isHttpServer(final EnrollmentModel enrollmentModel) {
        final EnrollmentModel preparedModel = DseUrls.applyEnrollUrl(enrollmentModel, DseEnrollmentManager.defaultDeviceFamily);

        try {
            final URL url = new URL(preparedModel.getEnrollmentId());
            final a_2 client = createClient(url);

            final q response = client.b(url.getFile(), null);

            Optional<q> maybeResponse = Optional.fromNullable(response);

            if (maybeResponse.isPresent()) {

                // The original model decides here, not preparedModel.
                if (enrollmentModel.isEnrollmentUrlValid()) {
                    final String body = response.f();
                    final Optional<DseEnrollmentModel> enrollModel =  IntegerParser.parseJson(DseEnrollmentModel.class, body);

                    if (!enrollModel.isPresent()) {
                        logger.debug("[HttpServerChecker][isHttpServer] Server is not a v12+ DSE");
                        return false;
                    }
                }

                final Map<String, List<String>> headers = response.d();

                if (headers != null) {
                    logger.debug("[HttpServerChecker][isHttpServer] headers: %s", headers.toString());
                    return true;
                }
            }
        } catch (final p | MalformedURLException e) {
            logger.error("[HttpServerChecker][isHttpServer] HTTP request exception", e);
        }

        logger.error("[HttpServerChecker][isHttpServer] cannot connect to http server: %s", preparedModel.getEnrollmentId());

        return false;
    }

    /**
     * Unlike DseEnrollmentClient, no timeout is passed here.
     */
    protected a_2 createClient(final URL url) {
        logger.debug("[HttpServerChecker][getClient]");

        return httpClientFactory.create(url, TrustManagerStrategy.UNIFIED);
    }
}
