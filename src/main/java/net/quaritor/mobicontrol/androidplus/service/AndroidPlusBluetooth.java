package net.quaritor.mobicontrol.androidplus.service;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;

/**
 * Bluetooth calls the Android Plus platform service makes with system rights on the agent's behalf.
 */
public interface AndroidPlusBluetooth {

    void cancelBondProcess(BluetoothDevice device) throws RemoteException;

    void cancelPairingUserInput(BluetoothDevice device) throws RemoteException;

    void removeBond(BluetoothDevice device) throws RemoteException;

    /**
     * Stops the headset (HFP) profile for the device.
     */
    void disableHeadset(BluetoothDevice device) throws AndroidPlusException;
}
