/*
 * Stand-in for Samsung Knox SDK's CertificatePolicy: the certificate/trust policy. The agent uses only
 * the switch that blocks installing apps not signed by a trusted certificate; it is kept here and
 * reported back. A fresh device does not block them.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package com.samsung.android.knox.keystore;

import com.samsung.android.knox.license.LicenseCheck;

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
        LicenseCheck.enforceActiveLicense();
        nonTrustedAppInstallBlocked = block;
        return true;
    }
}
