package net.quaritor.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.X509TrustManager;

import net.quaritor.ssl.certificate.CertificateStore;

/**
 * Trusts the certificates of one of the agent's certificate stores.
 */
abstract class StoreTrustChecker extends OldDelegatingTrustChecker {

    private final CertificateStore store;

    StoreTrustChecker(final CertificateStore store) {
        this.store = store;
    }

    @Override
    protected X509TrustManager createTrustManager(final char[] passPhrase) throws GeneralSecurityException {
        final KeyStore keyStore = store.getKeyStore(passPhrase);
        return keyStore.size() == 0 ? null : trustManagerFor(keyStore);
    }
}
