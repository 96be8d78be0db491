package net.quaritor.ssl;

import java.security.GeneralSecurityException;

import javax.inject.Inject;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificate authorities the platform trusts (TLS mode bit 4).
 */
public class ThirdPartyTrustChecker extends OldDelegatingTrustChecker {

    @Inject
    public ThirdPartyTrustChecker() {
    }

    @Override
    protected X509TrustManager createTrustManager(final char[] passPhrase) throws GeneralSecurityException {
        return trustManagerFor(null);
    }
}
