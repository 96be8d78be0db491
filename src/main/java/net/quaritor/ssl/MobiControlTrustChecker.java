package net.quaritor.ssl;

import javax.inject.Inject;

import net.quaritor.ssl.certificate.MobiControlCertificateStoreProvider;

/**
 * Trusts the deployment server root certificates the agent was given (TLS mode bit 1).
 */
public class MobiControlTrustChecker extends StoreTrustChecker {

    @Inject
    public MobiControlTrustChecker(final MobiControlCertificateStoreProvider storeProvider) {
        super(storeProvider.get());
    }
}
