/*
 * ConnectionFactory that builds an AndroidHttpClient. The whole url string is used only to look up
 * a socket factory and is never the base URL. With a factory, the client gets an empty base URL
 * and a ChunkedStreamingConnection with the proxy selector; without one, it uses the default
 * constructor.
 */
package net.quaritor.mobicontrol.redirect;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import javax.net.ssl.SSLSocketFactory;

import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.ssl.TrustManagerStrategy;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.android.AndroidHttpClient;

public class SslAwareConnectionFactory implements ConnectionFactory {

    private final SslSocketFactoryProvider sslSocketFactoryProvider;
    private final ProxySelector2 connectionFactory;

    @Inject
    public SslAwareConnectionFactory(final ProxySelector2 connectionFactory,
                                     final SslSocketFactoryProvider sslSocketFactoryProvider) {
        this.sslSocketFactoryProvider = sslSocketFactoryProvider;
        this.connectionFactory = connectionFactory;
    }

    @Override
    public AsyncHttpClient createConnection(final String url, final TrustManagerStrategy strategy) {
        final Optional<SSLSocketFactory> sslSocketFactoryOptional = sslSocketFactoryProvider.getSocketFactory(url, strategy);

        return sslSocketFactoryOptional.isPresent() ? new AndroidHttpClient("", new ChunkedStreamingConnection(sslSocketFactoryOptional, connectionFactory)) : new AndroidHttpClient();
    }
}
