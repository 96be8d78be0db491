/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) BluetoothPolicy: the Bluetooth policy
 * handed out by EnterpriseDeviceManager. It keeps whether turning Bluetooth on asks for the device
 * password and reports that setting back; a fresh device does not ask.
 */
package android.app.enterprise;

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
        passwordRequiredForEnable = required;
        return true;
    }
}
