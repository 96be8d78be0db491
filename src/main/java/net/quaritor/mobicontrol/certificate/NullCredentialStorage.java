/*
 * Fallback CredentialStorage that stores nothing. Each operation logs an error naming the null
 * implementation and returns false.
 */
package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class NullCredentialStorage implements CredentialStorage {

    private final Logger2 logger;

    @Inject
    public NullCredentialStorage(final Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public boolean installCertificate(final String alias, final byte[] buff, final CertificateType certType, final String pwd) {
        logger.error("[NullCredentialStorageManager][installCertificate] - null implementation called");
        return false;
    }

    @Override
    public boolean removeCertificate(final String alias, final boolean isCA) {
        logger.error("[NullCredentialStorageManager][removeCertificate] - null implementation called");
        return false;
    }

    @Override
    public boolean isCertificateInstalled(final String alias) {
        logger.error("[NullCredentialStorageManager][isCertificateInstalled] - null implementation called");
        return false;
    }

}
