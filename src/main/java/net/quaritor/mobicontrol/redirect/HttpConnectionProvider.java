/*
 * Builds HTTP clients for a server, a URL or a host. All three entry points lead to
 * createConnectionForHost, which asks SslSocketFactoryProvider for a socket factory for the host
 * and trust strategy. With one, the client uses ChunkedStreamingConnection with that factory and
 * the proxy selector; without one, a default BasicHttpClient is built.
 */
package net.quaritor.mobicontrol.redirect;

import com.google.common.base.Optional;

import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.ssl.TrustManagerStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.BasicHttpClient;

/**
 * Implements the {@link HttpClientFactory} interface, using an SSL socket
 * factory for the host when one is available.
 */
public class HttpConnectionProvider implements HttpClientFactory {

    protected final SslSocketFactoryProvider sslSocketFactoryProvider;
    protected final ProxySelector2 connectionFactory;
    private static final Logger logger = LoggerFactory.getLogger(HttpConnectionProvider.class);

    private static final String  SEPARATOR = "/";

    @Inject
    protected HttpConnectionProvider(final SslSocketFactoryProvider sslSocketFactoryProvider, final ProxySelector2 connectionFactory) {
        this.connectionFactory = connectionFactory;
        this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    }

    @Override
    public AbstractHttpClient createConnection(final String server, final TrustManagerStrategy strategy) {
        // The base URL is empty here, and server is used only to look up the socket factory.
        return createConnectionForHost("", server, strategy);
    }

    @Override
    public AbstractHttpClient createConnectionForUrl(final URL url, final TrustManagerStrategy strategy) {
        String baseUrl = url.toString();
        try {
            baseUrl = new URL(url, SEPARATOR).toString();
        } catch (MalformedURLException e) {
            logger.error("Malformed url exception.", e);
        }
        return createConnectionForHost(baseUrl, url.getHost(), strategy);
    }

    @Override
    public AbstractHttpClient createConnectionForHost(final String baseUrl, final String hostname, final TrustManagerStrategy strategy) {

        final Optional<SSLSocketFactory> sslSocketFactoryOptional = sslSocketFactoryProvider.getSocketFactory(hostname, strategy);

        // The proxy selector is used only in the socket-factory branch; the default client gets
        // neither.
        return sslSocketFactoryOptional.isPresent() ? new BasicHttpClient(baseUrl, new ChunkedStreamingConnection(sslSocketFactoryOptional, connectionFactory))
                : new BasicHttpClient(baseUrl);
    }
}
