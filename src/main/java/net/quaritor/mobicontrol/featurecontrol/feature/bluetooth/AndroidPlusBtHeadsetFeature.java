/*
 * Supplies the headset-disabling step of Enterprise40DisableBtHeadsetProfileFeature by delegating
 * it to the AndroidPlus Bluetooth service. All other behaviour, including when this hook is
 * invoked, is inherited unchanged from the parent class.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.androidplus.service.AndroidPlusBluetooth;
import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.Toaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidPlusBtHeadsetFeature extends Enterprise40DisableBtHeadsetProfileFeature {
	private static final Logger LOGGER = LoggerFactory.getLogger(AndroidPlusBtHeadsetFeature.class);
	private final AndroidPlusBluetooth androidPlusBluetooth;

	@Inject
	public AndroidPlusBtHeadsetFeature(
			final Context context,
			final AndroidPlusBluetooth androidPlusBluetooth,
			final SettingsStore settingsStorage,
			final Toaster toaster,
			final Handler handler) {
		super(context, settingsStorage, toaster, handler);
		this.androidPlusBluetooth = androidPlusBluetooth;
	}

	@Override
	protected void disableHeadsetDevice(BluetoothDevice device) {
		// An AndroidPlusException is logged at debug level and not rethrown. The caller therefore
		// receives no signal telling it whether this particular headset was actually disabled.
		try {
			androidPlusBluetooth.disableHeadset(device);
		} catch (AndroidPlusException e) {
			LOGGER.debug("Failed to disable bluetooth headset", e);
		}
	}
}
