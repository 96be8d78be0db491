/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) RestrictionPolicy: device restrictions.
 * The agent uses only the NFC switch; it is kept here and reported back. A fresh device has NFC enabled.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package android.app.enterprise;

import com.samsung.android.knox.license.LicenseCheck;

public class RestrictionPolicy {

    private boolean nfcEnabled = true;

    public RestrictionPolicy() {
    }

    public synchronized boolean isNFCEnabled() {
        return nfcEnabled;
    }

    /**
     * @return true once the setting is stored
     */
    public synchronized boolean setEnableNFC(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        nfcEnabled = enable;
        return true;
    }
}
