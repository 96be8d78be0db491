package net.quaritor.mobicontrol.redirect;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import javax.net.ssl.SSLSocketFactory;

import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.ssl.TrustManagerStrategy;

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
    public com.i.a.c_2 createConnection(final String url, final TrustManagerStrategy strategy) {
        final Optional<SSLSocketFactory> sslSocketFactoryOptional = sslSocketFactoryProvider.getSocketFactory(url, strategy);

        return sslSocketFactoryOptional.isPresent() ? new com.i.a.a.a_2("", new ChunkedStreamingConnection(sslSocketFactoryOptional, connectionFactory)) : new com.i.a.a.a_2();
    }
}
