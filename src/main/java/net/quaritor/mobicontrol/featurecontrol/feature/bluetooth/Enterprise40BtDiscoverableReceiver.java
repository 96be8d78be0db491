package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts the Bluetooth discoverable mode back when the user changes it while the feature restricts
 * it, and tells the user the change is not allowed.
 */
class Enterprise40BtDiscoverableReceiver extends BroadcastReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(Enterprise40BtDiscoverableReceiver.class);

    private final BtDiscoverableFeature feature;

    Enterprise40BtDiscoverableReceiver(final BtDiscoverableFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(intent.getAction())) {
            return;
        }
        final int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
        if (scanMode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            return;
        }
        try {
            feature.apply();
            feature.getToaster().show(feature.getDiscoveryToastMessage());
        } catch (final FeatureException e) {
            LOGGER.error("failed to restore the discoverable mode", e);
        }
    }
}
