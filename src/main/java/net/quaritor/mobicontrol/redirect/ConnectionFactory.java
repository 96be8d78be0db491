/*
 * Contract for building an asynchronous HTTP client for a URL under a given trust strategy;
 * SslAwareConnectionFactory implements it.
 */
package net.quaritor.mobicontrol.redirect;

import net.quaritor.ssl.TrustManagerStrategy;
import com.turbomanage.httpclient.AsyncHttpClient;

/**
 * Factory to create HTTP connection.
 */
public interface ConnectionFactory {
    AsyncHttpClient createConnection(String url, TrustManagerStrategy strategy);
}
