package net.quaritor.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One link of a trust chain: a server chain is trusted when the trust manager this checker sets up
 * from its certificates accepts it.
 */
public abstract class OldDelegatingTrustChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger(OldDelegatingTrustChecker.class);

    private volatile X509TrustManager trustManager;

    /** Loads the certificates the checker trusts; a checker that cannot load them trusts nothing. */
    public void setupTrustManager(final char[] passPhrase) {
        try {
            trustManager = createTrustManager(passPhrase);
        } catch (GeneralSecurityException | RuntimeException e) {
            LOGGER.error("[{}] trust manager not set up", getClass().getSimpleName(), e);
            trustManager = null;
        }
    }

    /** @return the trust manager, null until set up or when there is nothing to trust */
    public X509TrustManager getX509TrustManager() {
        return trustManager;
    }

    public void check(final X509Certificate[] chain, final String authType, final String host) throws CertificateException {
        final X509TrustManager manager = trustManager;
        if (manager == null) {
            throw new CertificateException(getClass().getSimpleName() + " trusts no certificate");
        }
        manager.checkServerTrusted(chain, authType);
    }

    /** @return the trust manager for these certificates, null when there are none */
    protected abstract X509TrustManager createTrustManager(char[] passPhrase) throws GeneralSecurityException;

    /**
     * @param keyStore the certificates to trust, null for the platform's own
     * @return the trust manager accepting chains that end at one of them
     */
    protected static X509TrustManager trustManagerFor(final KeyStore keyStore) throws GeneralSecurityException {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509 trust manager");
    }
}
