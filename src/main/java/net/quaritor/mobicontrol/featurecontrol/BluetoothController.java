package net.quaritor.mobicontrol.featurecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.google.inject.Inject;

/**
 * Switches the Bluetooth radio; every call answers false when the device has no adapter.
 */
public class BluetoothController {

    private final Context context;

    @Inject
    public BluetoothController(final Context context) {
        this.context = context;
    }

    private BluetoothAdapter getAdapter() {
        final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public boolean enable() {
        final BluetoothAdapter adapter = getAdapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public boolean disable() {
        final BluetoothAdapter adapter = getAdapter();
        return adapter != null && (!adapter.isEnabled() || adapter.disable());
    }

    @SuppressWarnings("MissingPermission")
    public boolean isEnabled() {
        final BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
