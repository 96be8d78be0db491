/*
 * Routes the bond-cancelling and bond-removing steps of the computer-class pairing restriction
 * through the AndroidPlus Bluetooth service instead of the platform BluetoothDevice calls.
 * Everything else, including which devices are filtered and when these hooks fire, is inherited
 * from BtDesktopConnectivityFeature. A RemoteException from the service is logged at debug level
 * and swallowed, so the inherited caller carries on as if the call had succeeded.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.androidplus.service.AndroidPlusBluetooth;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.Toaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidPlusBtDesktopFeature extends BtDesktopConnectivityFeature {
	private static final Logger LOGGER3 = LoggerFactory.getLogger(AndroidPlusBtDesktopFeature.class);
	private final AndroidPlusBluetooth androidPlusBluetooth;

	@Inject
	public AndroidPlusBtDesktopFeature(
			final Context context,
			final AndroidPlusBluetooth androidPlusBluetooth,
			final SettingsStore settingsStorage,
			final Toaster toaster,
			final Handler handler) {
		super(context, settingsStorage, toaster, handler);
		this.androidPlusBluetooth = androidPlusBluetooth;
	}

	@Override
	protected void cancelBonding(BluetoothDevice device) {
		// The bond process is cancelled before pending pairing input is cleared; both calls share
		// one try, so if the first throws RemoteException the second is skipped.
		try {
			androidPlusBluetooth.cancelBondProcess(device);
			androidPlusBluetooth.cancelPairingUserInput(device);
		} catch (RemoteException ex) {

			LOGGER3.debug("failed to cancel bluetooth pairing process", ex);
		}
	}

	@Override
	protected void removeBond(BluetoothDevice device) {
		try {
			// Also reached from the inherited delayed bond-removal check, so a failure here is
			// only logged and the check does not retry.
			androidPlusBluetooth.removeBond(device);
		} catch (RemoteException ex) {
			LOGGER3.debug("failed to remove bluetooth paired device", ex);
		}
	}
}
