package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

/**
 * Removes certificates the agent installed: from the credential storage and from the record of
 * installed certificates.
 */
public class CertificateHandler {

    private final CredentialStorage credentialStorage;
    private final CertificateSettings certificateSettings;

    @Inject
    public CertificateHandler(final CredentialStorage credentialStorage, final CertificateSettings certificateSettings) {
        this.credentialStorage = credentialStorage;
        this.certificateSettings = certificateSettings;
    }

    /**
     * @param isCa true for a CA certificate, false for a client certificate and its key
     * @return true when the storage removed it
     */
    public boolean remove(final String alias, final boolean isCa) {
        final boolean removed = credentialStorage.removeCertificate(alias, isCa);
        if (removed) {
            certificateSettings.removeInstalled(alias);
        }
        return removed;
    }
}
