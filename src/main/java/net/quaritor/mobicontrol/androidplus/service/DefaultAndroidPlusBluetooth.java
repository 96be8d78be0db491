package net.quaritor.mobicontrol.androidplus.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;

/**
 * The Bluetooth calls of a platform-signed agent: it holds the privileged Bluetooth permission, so
 * it bonds, unbonds and disconnects profiles itself through the platform's Bluetooth API.
 */
public class DefaultAndroidPlusBluetooth implements AndroidPlusBluetooth {

    private final Context context;

    @Inject
    public DefaultAndroidPlusBluetooth(final Context context) {
        this.context = context;
    }

    @Override
    public void cancelBondProcess(final BluetoothDevice device) {
        device.cancelBondProcess();
    }

    @Override
    public void cancelPairingUserInput(final BluetoothDevice device) {
        // API 35 has no cancelPairingUserInput(); refusing the pairing confirmation ends the pending input.
        device.setPairingConfirmation(false);
    }

    @Override
    public void removeBond(final BluetoothDevice device) {
        device.removeBond();
    }

    @Override
    public void disableHeadset(final BluetoothDevice device) throws AndroidPlusException {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new AndroidPlusException("No Bluetooth adapter to disable headset " + device.getAddress(), null);
        }
        final boolean asked = adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
                ((BluetoothHeadset) proxy).disconnect(device);
                adapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(final int profile) {
            }
        }, BluetoothProfile.HEADSET);
        if (!asked) {
            throw new AndroidPlusException("No headset profile to disable headset " + device.getAddress(), null);
        }
    }
}
