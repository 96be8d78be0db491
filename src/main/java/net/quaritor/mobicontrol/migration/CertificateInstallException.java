package net.quaritor.mobicontrol.migration;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A migration certificate could not be installed.
 */
public class CertificateInstallException extends MobiControlException {

    public CertificateInstallException(final String message) {
        super(message);
    }

    public CertificateInstallException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
