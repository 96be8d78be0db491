/*
 * Blocks Bluetooth pairing only with devices whose major class is computer, reusing the receiver,
 * flag and bond handling of BtPairingFeature. When the feature is enabled it first removes
 * existing bonds with computer-class devices and then lets the base class store the flag and
 * register for pairing-request and bond-state broadcasts. The two overridden handlers filter each
 * broadcast by the remote device's class before rejecting the attempt, removing any bond and
 * showing a toast. Broadcasts for devices of any other class fall through the checks and leave
 * their pairing untouched.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BtDesktopConnectivityFeature extends BtPairingFeature {
	private static final Logger LOGGER2 = LoggerFactory.getLogger(BtDesktopConnectivityFeature.class);
	/**
	 * Serves as both the storage key passed to the base class and the key of the posted state
	 * event.
	 */
	public static final String DISABLE_DESKTOP_KEY = "DisableBTDesktopConnectivity";

	@Inject
	public BtDesktopConnectivityFeature(
			final Context context,
			final SettingsStore settings,
			final Toaster toaster,
			final Handler handler) {
		super(context, settings, DISABLE_DESKTOP_KEY, toaster, handler);
	}

	@Override
	protected void setFeatureState(final boolean enabled) throws FeatureException {
		// The sweep runs only once the handler has resolved the adapter, and only when enabling;
		// disabling the feature leaves current bonds in place.
		if (getBluetoothAdapter() != null) {
			if (enabled) {
				// getBondedRestrictedDevices builds a new list, so removing bonds during the loop
				// does not change the collection being iterated.
				List<BluetoothDevice> bondedDevices = getBondedRestrictedDevices();
				if (bondedDevices != null && !bondedDevices.isEmpty()) {
					for (BluetoothDevice device : bondedDevices) {
						removeBond(device);
					}
				}
			}
		}
		// Posted whether or not an adapter exists; super.setFeatureState additionally posts its
		// own event under the pairing key.
		DeviceEventBus.post(new FeatureStateEvent(DISABLE_DESKTOP_KEY, !enabled));
		// Called after the sweep, so the receiver is registered only once existing computer bonds
		// have been handled.
		super.setFeatureState(enabled);
	}

	@Override
	public String getToastMessage() {
		return getContext().getString(R.string.str_toast_disable_bt_desktop_connectivity);
	}


	@Override
	protected void handlePairingRequest(Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		BluetoothClass cod  = device.getBluetoothClass();
		int majorCod = cod.getMajorDeviceClass();
		LOGGER2.debug("handleFeatureRestrictionAtRequest, major COD={}", majorCod);
		if (majorCod == BluetoothClass.Device.COMPUTER_DESKTOP
				|| majorCod == BluetoothClass.Device.COMPUTER_LAPTOP
				|| majorCod == BluetoothClass.Device.Major.COMPUTER) {
			//reject pairing if the device is computer class i.e laptops, desktops etc
			LOGGER2.debug("Disabling Bluetooth pairing request with {} due to server policy", device.getName());
			// Cancels the bond and refuses confirmation, then schedules a re-check about 3 s later
			// that removes the bond if pairing completed anyway.
			rejectPairing(device);
			scheduleBondRemovalCheck(device);
			getToaster().show(getToastMessage());
		}
	}


	@Override
	protected void handleBondStateChanged(Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		BluetoothClass cod  = device.getBluetoothClass();
		int majorCod = cod.getMajorDeviceClass();
		LOGGER2.debug("handleFeatureRestrictionAtBond, major COD={}", majorCod);
		if (majorCod == BluetoothClass.Device.COMPUTER_DESKTOP
				|| majorCod == BluetoothClass.Device.COMPUTER_LAPTOP
				|| majorCod == BluetoothClass.Device.Major.COMPUTER) {
			//never allow pairing if type is computer class i.e laptops, desktops etc
			int currentState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothAdapter.ERROR);
			int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothAdapter.ERROR);
			LOGGER2.debug("Disabling Bluetooth bonding with {} due to server policy", device.getName());
			handleBondStateChange(device, currentState, previousState);
			// The toast is shown for every computer-class bond-state broadcast, including
			// transitions that handleBondStateChange ignores.
			getToaster().show(getToastMessage());
		}
	}

	/**
	 * Filters the adapter's bonded set with the same class test as the handlers; returns an empty
	 * list, not null, when no bonded device matches.
	 */
	private List<BluetoothDevice> getBondedRestrictedDevices() {
		List<BluetoothDevice> bondedRestrictedDeviceList = new LinkedList<BluetoothDevice>();
		Set<BluetoothDevice> currentBondedDeviceSet = getBluetoothAdapter().getBondedDevices();
		for (BluetoothDevice device : currentBondedDeviceSet) {
			//Check if the COD is for a computer
			if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.COMPUTER_DESKTOP
					|| device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP
					|| device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) {
				bondedRestrictedDeviceList.add(device);
			}
		}
		return bondedRestrictedDeviceList;
	}
}
