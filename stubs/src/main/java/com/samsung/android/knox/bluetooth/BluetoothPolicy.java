/*
 * Stand-in for Samsung Knox SDK's BluetoothPolicy: the Bluetooth policy handed out by
 * EnterpriseDeviceManager. It keeps the data-transfer restriction set through it and reports that
 * setting back; a fresh device allows Bluetooth data transfer.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package com.samsung.android.knox.bluetooth;

import com.samsung.android.knox.license.LicenseCheck;

public class BluetoothPolicy {

    private boolean dataTransferAllowed = true;

    public BluetoothPolicy() {
    }

    /**
     * @return whether files and other data may be sent or received over Bluetooth
     */
    public synchronized boolean getAllowBluetoothDataTransfer() {
        return dataTransferAllowed;
    }

    /**
     * @return true once the setting is stored
     */
    public synchronized boolean setAllowBluetoothDataTransfer(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        dataTransferAllowed = allow;
        return true;
    }
}
