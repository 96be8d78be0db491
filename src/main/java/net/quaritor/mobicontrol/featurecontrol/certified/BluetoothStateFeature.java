/*
 * Enforces the "DisableBluetooth" policy by switching the Bluetooth adapter through
 * BluetoothController. The constructor hands the policy name, the base class default state and the
 * adapter state-changed action to ContentObserverDeviceFeature. This class only overrides two of
 * that base's methods: one turns the adapter on or off, and one reads whether it is on.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BluetoothController;
import net.quaritor.mobicontrol.featurecontrol.ContentObserverDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Observes Bluetooth State and enforces it for Device Feature
 */
public class BluetoothStateFeature extends ContentObserverDeviceFeature {
    /**
     * Android's Bluetooth adapter state-changed action, passed to the base constructor together
     * with the policy name.
     */
    private static final String BLUETOOTH_STATE_ACTION = "android.bluetooth.adapter.action.STATE_CHANGED";
    private static final String POLICY_NAME = "DisableBluetooth";

    private final BluetoothController bluetoothManager;

    /**
     * @param context application context
     */
    @Inject
    public BluetoothStateFeature(final BluetoothController bluetoothManager,
                                 final SettingsStore settingsStore,
                                 final Context context,
                                 final Handler handler) {
        super(context, handler, settingsStore, POLICY_NAME, DEFAULT_FEATURE_STATE, BLUETOOTH_STATE_ACTION);
        this.bluetoothManager = bluetoothManager;
    }

    @Override
    protected void setEnabled(final boolean imposed) throws FeatureException {
        boolean success;
        // A true flag switches the adapter on and a false flag switches it off. A false return
        // from either controller call becomes a FeatureException, so a policy that did not take
        // effect is reported rather than silently ignored.
        if (imposed) {
            success = bluetoothManager.enable();
        } else {
            success = bluetoothManager.disable();
        }

        if (!success) {
            throw new FeatureException("Failed to apply Bluetooth state policy");
        }
    }

    @Override
    protected boolean isCurrentlyEnabled() throws FeatureException {
        return bluetoothManager.isEnabled();
    }
}
