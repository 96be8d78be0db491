/*
 * Probes whether an enrollment URL answers over HTTP. isHttpServer prepares the URL with DseUrls
 * using the default family 4, sends one GET, and reports true when a response with headers
 * arrives. When the caller's model marks the enrollment URL as valid, the body must also parse as
 * a DseEnrollmentModel, so a server that replies with other content yields false. A malformed URL,
 * a null response or null headers log the prepared URL and return false rather than throwing.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.ssl.TrustManagerStrategy;

public class HttpServerChecker  {
    private final HttpClientFactory httpClientFactory;
    private final Logger2 logger;

    @Inject
    public HttpServerChecker(final HttpClientFactory httpClientFactory, final Logger2 logger) {
        this.httpClientFactory = httpClientFactory;
        this.logger = logger;
    }

    public boolean isHttpServer(final EnrollmentModel enrollmentModel) {
        final EnrollmentModel preparedModel = DseUrls.applyEnrollUrl(enrollmentModel, DseEnrollmentManager.defaultDeviceFamily);

        try {
            final URL url = new URL(preparedModel.getEnrollmentId());
            final AbstractHttpClient client = createClient(url);

            // Only the path and query are sent; the client was created from this same URL.
            final HttpResponse response = client.get(url.getFile(), null);

            Optional<HttpResponse> maybeResponse = Optional.fromNullable(response);

            if (maybeResponse.isPresent()) {

                // Checked on the caller's model; applyEnrollUrl copies this flag unchanged into
                // preparedModel.
                if (enrollmentModel.isEnrollmentUrlValid()) {
                    final String body = response.getBodyAsString();
                    final Optional<DseEnrollmentModel> enrollModel =  IntegerParser.parseJson(DseEnrollmentModel.class, body);

                    if (!enrollModel.isPresent()) {
                        logger.debug("[HttpServerChecker][isHttpServer] Server is not a v12+ DSE");
                        return false;
                    }
                }

                final Map<String, List<String>> headers = response.getHeaders();

                // Non-null headers, not the status code, decide success.
                if (headers != null) {
                    logger.debug("[HttpServerChecker][isHttpServer] headers: %s", headers.toString());
                    return true;
                }
            }
        } catch (final MalformedURLException e) {
            logger.error("[HttpServerChecker][isHttpServer] HTTP request exception", e);
        }

        logger.error("[HttpServerChecker][isHttpServer] cannot connect to http server: %s", preparedModel.getEnrollmentId());

        return false;
    }

    protected AbstractHttpClient createClient(final URL url) {
        logger.debug("[HttpServerChecker][getClient]");

        return httpClientFactory.createConnectionForUrl(url, TrustManagerStrategy.UNIFIED);
    }
}
