package net.quaritor.ssl;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Makes the TLS context for a connection to a host, trusting what the provider of the chosen strategy trusts.
 */
public class SslContextFactory {

    private static final String PROTOCOL = "TLS";

    private final Map<TrustManagerStrategy, TrustManagerProvider> providers;

    @Inject
    public SslContextFactory(final Map<TrustManagerStrategy, TrustManagerProvider> providers) {
        this.providers = providers;
    }

    public SSLContext getContext(final String host, final TrustManagerStrategy strategy) throws GeneralSecurityException {
        final TrustManagerProvider provider = providers.get(strategy);
        if (provider == null) {
            throw new GeneralSecurityException("No trust manager provider for " + strategy);
        }
        final SSLContext context = SSLContext.getInstance(PROTOCOL);
        context.init(null, new TrustManager[] {provider.createForHost(host)}, new SecureRandom());
        return context;
    }
}
