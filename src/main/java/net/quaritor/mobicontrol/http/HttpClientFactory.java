package net.quaritor.mobicontrol.http;

import java.net.URL;

import net.quaritor.ssl.TrustManagerStrategy;

import com.turbomanage.httpclient.AbstractHttpClient;

/**
 * Creates HTTP clients whose TLS connections are checked with the given trust strategy.
 */
public interface HttpClientFactory {

    /** A client without base URL for the given server (host name, checked against its certificate). */
    AbstractHttpClient createConnection(String server, TrustManagerStrategy strategy);

    /** A client whose base URL is the root of the given URL. */
    AbstractHttpClient createConnectionForUrl(URL url, TrustManagerStrategy strategy);

    /** A client with the given base URL whose certificate is checked for the given host name. */
    AbstractHttpClient createConnectionForHost(String baseUrl, String hostname, TrustManagerStrategy strategy);
}
