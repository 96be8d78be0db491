/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) BluetoothPolicy: the Bluetooth policy
 * handed out by EnterpriseDeviceManager. It keeps whether turning Bluetooth on asks for the device
 * password and reports that setting back; a fresh device does not ask.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package android.app.enterprise;

import com.samsung.android.knox.license.LicenseCheck;

public class BluetoothPolicy {

    private boolean passwordRequiredForEnable;

    public BluetoothPolicy() {
    }

    public synchronized boolean isRequiredPasswordForEnable() {
        return passwordRequiredForEnable;
    }

    /**
     * @return true once the setting is stored
     */
    public synchronized boolean setRequiredPasswordForEnable(final boolean required) {
        LicenseCheck.enforceActiveLicense();
        passwordRequiredForEnable = required;
        return true;
    }
}
