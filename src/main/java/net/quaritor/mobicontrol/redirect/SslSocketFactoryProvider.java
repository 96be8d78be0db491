package net.quaritor.mobicontrol.redirect;

import com.google.common.base.Optional;

import java.net.URI;
import java.security.GeneralSecurityException;

import javax.inject.Inject;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.ssl.SslContextFactory;
import net.quaritor.ssl.TrustManagerStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The TLS socket factory checking a host with a trust strategy.
 */
public class SslSocketFactoryProvider {

    private static final Logger LOG = LoggerFactory.getLogger(SslSocketFactoryProvider.class);

    private final SslContextFactory sslContextFactory;

    @Inject
    public SslSocketFactoryProvider(final SslContextFactory sslContextFactory) {
        this.sslContextFactory = sslContextFactory;
    }

    /**
     * @param hostOrUrl the host name, or a URL whose host is meant
     * @return the factory, absent when no TLS context can be made for the host
     */
    public Optional<SSLSocketFactory> getSocketFactory(final String hostOrUrl, final TrustManagerStrategy strategy) {
        try {
            return Optional.of(sslContextFactory.getContext(hostOf(hostOrUrl), strategy).getSocketFactory());
        } catch (GeneralSecurityException e) {
            LOG.error("no TLS context for {}", hostOrUrl, e);
            return Optional.absent();
        }
    }

    private static String hostOf(final String hostOrUrl) {
        try {
            final String host = URI.create(hostOrUrl).getHost();
            return host == null ? hostOrUrl : host;
        } catch (IllegalArgumentException e) {
            return hostOrUrl;
        }
    }
}
