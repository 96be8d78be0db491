package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps Bluetooth headsets off while the restriction is on: bonded headsets when it is applied and
 * each headset connecting later are handed to {@link #disableHeadsetDevice(BluetoothDevice)}, with a toast.
 */
public abstract class Enterprise40DisableBtHeadsetProfileFeature extends BaseFeature {

    public static final String DISABLE_HEADSET_KEY = "DisableBTHeadsetProfile";
    private static final Logger LOGGER = LoggerFactory.getLogger(Enterprise40DisableBtHeadsetProfileFeature.class);

    private final Context context;
    private final Toaster toaster;
    private final BroadcastRegistrar receiverRegistrar;
    private volatile BluetoothAdapter bluetoothAdapter;
    private boolean featureEnabled;

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiverWrapper() {
        @Override
        public void onProcess(final Context context, final Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (featureEnabled && isHeadset(device)) {
                LOGGER.debug("Disabling Bluetooth headset {} due to server policy", device.getAddress());
                disableHeadsetDevice(device);
                toaster.show(context.getString(R.string.str_toast_disable_bt_headset));
            }
        }
    };

    protected Enterprise40DisableBtHeadsetProfileFeature(final Context context, final SettingsStore settingsStore,
                                                         final Toaster toaster, final Handler handler) {
        super(settingsStore, createKey(DISABLE_HEADSET_KEY));
        this.context = context;
        this.toaster = toaster;
        this.receiverRegistrar = new BroadcastRegistrar(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        });
    }

    protected abstract void disableHeadsetDevice(BluetoothDevice device);

    @Override
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        DeviceEventBus.post(new FeatureStateEvent(DISABLE_HEADSET_KEY, !enabled));
        featureEnabled = enabled;
        if (enabled) {
            receiverRegistrar.register(connectionReceiver, BluetoothDevice.ACTION_ACL_CONNECTED);
            if (bluetoothAdapter != null && bluetoothAdapter.getBondedDevices() != null) {
                for (final BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                    if (isHeadset(device)) {
                        disableHeadsetDevice(device);
                    }
                }
            }
        } else {
            receiverRegistrar.unregister();
        }
    }

    @Override
    public void rollback() throws FeatureException {
        receiverRegistrar.unregister();
        super.rollback();
    }

    private static boolean isHeadset(final BluetoothDevice device) {
        if (device == null || device.getBluetoothClass() == null) {
            return false;
        }
        final int deviceClass = device.getBluetoothClass().getDeviceClass();
        return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE;
    }
}
