/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) RestrictionPolicy: device restrictions.
 * The agent uses only the NFC switch; it is kept here and reported back. A fresh device has NFC enabled.
 */
package android.app.enterprise;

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
        nfcEnabled = enable;
        return true;
    }
}
