/*
 * Enforces a "disable Bluetooth" policy, where the feature counts as enabled while the Bluetooth
 * radio is off. The parent is set up with the "DisableBluetooth" key and Bluetooth state-change
 * broadcasts. This class reads the state through isCurrentlyEnabled and applies it through
 * setEnabled, which turns the radio off or on via the controller unless a battery swap is in
 * progress.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.broadcastreceiver.ZebraBatterySwapBroadcastReceiver;
import net.quaritor.mobicontrol.featurecontrol.BluetoothController;
import net.quaritor.mobicontrol.featurecontrol.ContentObserverDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothFeature extends ContentObserverDeviceFeature {
    private static final Logger LOG = LoggerFactory.getLogger(BluetoothFeature.class);
    private final BluetoothController bluetoothController;
    private final ZebraBatterySwapBroadcastReceiver batterySwapReceiver;

    @Inject
    public BluetoothFeature(
            BluetoothController bluetoothController,
            SettingsStore settingsStore,
            Context context,
            Handler handler,
            ZebraBatterySwapBroadcastReceiver batterySwapReceiver) {
        super(context, handler, settingsStore, "DisableBluetooth", DEFAULT_FEATURE_STATE, BluetoothAdapter.ACTION_STATE_CHANGED);
        this.bluetoothController = bluetoothController;
        this.batterySwapReceiver = batterySwapReceiver;
    }

    @Override
    protected void setEnabled(boolean enabled) throws FeatureException {
        // In battery swap mode the request is dropped with only a log line and no exception, so
        // the radio keeps its current state.
        if (batterySwapReceiver.isInBatterySwapMode()) {
            LOG.info("Ignoring change feature state while in battery swap mode.");
        } else {
            // The mapping is inverted: enabled true calls disable() and false calls enable(). A
            // false return from either becomes a FeatureException.
            if (!(enabled ? bluetoothController.disable() : bluetoothController.enable())) {
                throw new FeatureException("Failed to apply Bluetooth state policy");
            }
        }
    }

    @Override
    protected boolean isCurrentlyEnabled() throws FeatureException {
        return !bluetoothController.isEnabled();
    }
}
