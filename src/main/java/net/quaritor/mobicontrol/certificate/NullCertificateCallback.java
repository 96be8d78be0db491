/*
 * Do-nothing CertificateStorageListener: it reports itself disabled, and every callback returns
 * false without using its arguments or invoking the supplied CertificateCallback.
 */
package net.quaritor.mobicontrol.certificate;

public class NullCertificateCallback implements CertificateStorageListener {

    /**
     * Always false; no method in this class changes that.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean onCertificateInstalled(final String alias,
            final byte[] certBuffer,
                                          final CertificateType certType,
            final String passWord,
            final String existingCred,
            final CertificateCallback callback) {
        return false;
    }

    @Override
    public boolean onAliasChecked(final String alias,
                                  final String purpose,
                                  final CertificateCallback callback) {
        return false;
    }

    @Override
    public boolean onAliasRemoved(final String alias,
            final CertificateCallback callback) {
        return false;
    }
}
