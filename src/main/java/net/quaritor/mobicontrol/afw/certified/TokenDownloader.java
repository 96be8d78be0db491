/*
 * Fetches the enrollment token over HTTP from the connection target's URL and returns it decoded,
 * or null. The GET uses a client built for that URL with the unified trust strategy and one-minute
 * timeouts. The body of a successful response is read as a JSON object. Its "Token" string field
 * is Base64-decoded using the platform default charset. An unsuccessful response or a missing
 * field gives null. Network and JSON errors propagate to the caller.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.util.Base64;
import android.util.JsonReader;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.ConnectionTarget;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.services.http.ResponseResultChecker;
import net.quaritor.ssl.TrustManagerStrategy;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;

public class TokenDownloader {
    /**
     * Prefix placed before every log message from this class.
     */
    private static final String TAG = "[" + TokenDownloader.class.getSimpleName() + "]";

    private final Logger2 logger;
    private final ConnectionSettings connection;
    private final HttpClientFactory httpClientFactory;

    @Inject
    public TokenDownloader(Logger2 logger, ConnectionSettings connection, HttpClientFactory httpClientFactory) {
        this.logger = logger;
        this.connection = connection;
        this.httpClientFactory = httpClientFactory;
    }

    /**
     * The result is null when the response is unsuccessful or lacks a Token field. Callers must
     * handle null.
     */
    String downloadToken() throws HttpRequestException, IOException {
        final ConnectionTarget target = connection.getConnectionTarget();
        final URL url = new URL(target.getUrl());

        logger.debug(TAG + "[downloadToken] with base url:" + url);

        final AbstractHttpClient client = httpClientFactory.createConnectionForUrl(url, TrustManagerStrategy.UNIFIED);
        // One minute is 60000 ms, which fits in an int, so the cast loses nothing. The value is
        // used for both connect and read timeouts.
        final int timeoutInMs = (int) TimeUnit.MINUTES.toMillis(1);
        client.setConnectionTimeout(timeoutInMs);
        client.setReadTimeout(timeoutInMs);
        // getFile() returns the path and query, so host/path?x=1 requests /path?x=1. The client is
        // already bound to the host.
        final HttpResponse response = client.get(url.getFile(), null);
        Optional<String> serverConfig = Optional.absent();
        if (ResponseResultChecker.isSuccessful(response)) {
            // fromNullable is needed because extractJsonField returns null when the field is
            // absent.
            serverConfig = Optional.fromNullable(extractJsonField(response.getBodyAsString(), "Token"));
            logger.debug("[%s][downloadToken] Token present: %s", TAG, serverConfig.isPresent());
        } else {
            if (response == null) {
                logger.error("[%s][downloadToken] Failed to download token: null response", TAG);
            } else {
                logger.error("[%s][downloadToken] Failed to download token, response: [%s] %s", TAG, response.getStatus(), response.getUrl());
            }
        }
        // The Optional stays absent on any failed branch, so orNull returns null there.
        return serverConfig.orNull();
    }

    /**
     * Reads the object's top-level entries and skips all but the named one. It returns the
     * Base64-decoded value, or null if the field never appears.
     */
    private static String extractJsonField(String json, String field) throws IOException {
        String value = null;
        try (JsonReader reader = new JsonReader(new StringReader(json))) {
            reader.beginObject();
            while (reader.hasNext()) {
                final String name = reader.nextName();
                // If the field occurs more than once, the last value read wins.
                if (name.equals(field)) {
                    value = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        if (value == null) {
            return null;
        }
        // Base64.DEFAULT decoding turns the value YWJj into the bytes of abc, which are then read
        // as text in the default charset.
        return new String(Base64.decode(value, Base64.DEFAULT), Charset.defaultCharset());
    }
}
