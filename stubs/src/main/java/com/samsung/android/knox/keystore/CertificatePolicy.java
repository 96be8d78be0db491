/*
 * Stand-in for Samsung Knox SDK's CertificatePolicy: the certificate/trust policy. The agent uses only
 * the switch that blocks installing apps not signed by a trusted certificate; it is kept here and
 * reported back. A fresh device does not block them.
 */
package com.samsung.android.knox.keystore;

public class CertificatePolicy {

    private boolean nonTrustedAppInstallBlocked;

    public CertificatePolicy() {
    }

    public synchronized boolean isNonTrustedAppInstallBlocked() {
        return nonTrustedAppInstallBlocked;
    }

    /**
     * @return true once the setting is stored
     */
    public synchronized boolean setNonTrustedAppInstallBlock(final boolean block) {
        nonTrustedAppInstallBlocked = block;
        return true;
    }
}
