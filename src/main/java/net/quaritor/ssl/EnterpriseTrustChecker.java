package net.quaritor.ssl;

import javax.inject.Inject;

import net.quaritor.ssl.certificate.EnterpriseCertificateStoreProvider;

/**
 * Trusts the enterprise root certificates (TLS mode bit 2).
 */
public class EnterpriseTrustChecker extends StoreTrustChecker {

    @Inject
    public EnterpriseTrustChecker(final EnterpriseCertificateStoreProvider storeProvider) {
        super(storeProvider.get());
    }
}
