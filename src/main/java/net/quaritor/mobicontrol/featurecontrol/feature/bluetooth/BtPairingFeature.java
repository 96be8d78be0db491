/*
 * Blocks Bluetooth pairing while the feature is enabled by listening for pairing-request and
 * bond-state broadcasts and undoing each attempt: it cancels the bond process, refuses
 * confirmation, removes any bond that forms, and re-checks a few seconds later. setFeatureState
 * records the flag and registers or unregisters the receiver, and the receiver reads the same flag
 * before dispatching to the overridable handlers, which subclasses narrow to particular devices.
 * The adapter is looked up asynchronously on the injected handler, and the flag changes only once
 * that lookup has produced an adapter.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BtPairingFeature extends BaseFeature {
	public static final String DISABLE_PAIRING_KEY = "DisableBTPairing";
	private static final int PAIRING_DELAY_MS = 3000;
	private static final Logger LOGGER = LoggerFactory.getLogger(BtPairingFeature.class);

	/**
	 * Written on the handler thread and read from broadcast and timer callbacks, hence volatile.
	 */
	private volatile BluetoothAdapter bluetoothAdapter;
	/**
	 * Kept in memory only; isFeatureEnabled returns this field, not the stored setting, so it
	 * stays false until setFeatureState has run with an adapter present.
	 */
	private boolean featureEnabled;
	private final Toaster toaster;
	private final Context context;
	private final BroadcastRegistrar receiverRegistrar;

	/**
	 * This single instance is both registered and unregistered through receiverRegistrar; the flag
	 * check also drops broadcasts that arrive after the feature is disabled.
	 */
	private final BroadcastReceiver pairingReceiver = new BroadcastReceiverWrapper() {

		@Override
		public void onProcess(final Context context, final Intent intent) {
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
				LOGGER.debug("@pairingBroadcastReceiver, intent={}", intent);

				if (isFeatureEnabled()) {
					handleBondStateChanged(intent);
				}
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
				LOGGER.debug("@pairingBroadcastReceiver, intent={}", intent);

				if (isFeatureEnabled()) {
					handlePairingRequest(intent);
				}
			}
		}
	};


	/**
	 * Subclasses reuse the receiver and bond logic under their own storage key through this
	 * constructor.
	 */
	protected BtPairingFeature(
			final Context context,
			final SettingsStore settings,
			final String storageKey,
			final Toaster toaster,
			final Handler handler) {
		super(settings, createKey(storageKey));

		// The handlers call getToaster().show without a null check, so a missing toaster is
		// rejected here instead.
		Preconditions2.checkNotNull(toaster, "toaster parameter can't be null.");

		this.toaster = toaster;
		this.context = context;
		this.receiverRegistrar = new BroadcastRegistrar(context);

		handler.post(new Runnable() {
			@Override
			public void run() {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
		});
	}

	@Inject
	public BtPairingFeature(
			final Context context,
			final SettingsStore settings,
			final Toaster toaster,
			final Handler handler) {
		this(context, settings, DISABLE_PAIRING_KEY, toaster, handler);

	}

	protected BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	protected Toaster getToaster() {
		return toaster;
	}

	protected Context getContext() {
		return context;
	}

	@Override
	public String getToastMessage() {
		return getContext().getString(R.string.str_toast_disable_bt_pairing);
	}

	protected void registerReceiverKeys(String... keys) {
		receiverRegistrar.register(pairingReceiver, keys);
	}

	protected void clearReceiverKeys() {
		receiverRegistrar.unregister();
	}

	@Override
	protected void setFeatureState(final boolean enabled) throws FeatureException {
		// Always uses the pairing key, even for subclasses with another storage key, and is posted
		// even when no adapter exists yet.
		DeviceEventBus.post(new FeatureStateEvent(DISABLE_PAIRING_KEY, !enabled));

		// Without an adapter the flag and receiver stay as they were, so a call made before the
		// handler runnable has run is not recorded.
		if (getBluetoothAdapter() != null) {
			featureEnabled = enabled;
			LOGGER.debug("Updated feature restriction state to {}", enabled);

			if (isFeatureEnabled()) {
				registerReceiverKeys(BluetoothDevice.ACTION_PAIRING_REQUEST, BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			} else {
				clearReceiverKeys();
			}
		}
	}

	@Override
	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	/**
	 * A null device is ignored. cancelBonding is overridable, for example by the AndroidPlus
	 * variant, and pairing confirmation is refused afterwards.
	 */
	protected void rejectPairing(BluetoothDevice device) {
		if (device != null) {
			cancelBonding(device);
			device.setPairingConfirmation(false);
		}
	}

	protected void cancelBonding(BluetoothDevice device) {
		// API 35 has no cancelPairingUserInput(); cancelBondProcess() also ends the pending pairing input.
		device.cancelBondProcess();
	}

	protected void handleBondStateChange(BluetoothDevice device, int currentBondState, int previousBondState) {
		// Only two transitions act: bonding to bonded removes the new bond, and none to bonding
		// rejects the attempt; both then schedule the delayed re-check. Any other pair, including
		// ERROR defaults, does nothing.
		if (previousBondState == BluetoothDevice.BOND_BONDING && currentBondState == BluetoothDevice.BOND_BONDED) {
			removeBond(device);
			scheduleBondRemovalCheck(device);
		} else if (previousBondState == BluetoothDevice.BOND_NONE && currentBondState == BluetoothDevice.BOND_BONDING) {
			rejectPairing(device);
			scheduleBondRemovalCheck(device);
		}
	}

	protected void removeBond(BluetoothDevice device) {
		device.removeBond();
	}


	protected void handlePairingRequest(Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		LOGGER.debug("Disabling Bluetooth pairing request with {} due to server policy", device.getName());
		rejectPairing(device);
		scheduleBondRemovalCheck(device);
		// A toast is shown for each pairing request handled here.
		getToaster().show(getToastMessage());
	}


	protected void handleBondStateChanged(Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		int currentState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothAdapter.ERROR);
		int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothAdapter.ERROR);
		LOGGER.debug("Disabling Bluetooth bonding with {} due to server policy", device.getName());
		handleBondStateChange(device, currentState, previousState);
		// The toast follows every bond-state broadcast while enabled, including transitions that
		// caused no action.
		getToaster().show(getToastMessage());
	}

	/**
	 * Each call starts its own Timer for a single run 3000 ms later; if the device is bonded by
	 * then, the bond is removed through the overridable removeBond.
	 */
	protected void scheduleBondRemovalCheck(final BluetoothDevice bluetoothDevice) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (bluetoothDevice != null && bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
					removeBond(bluetoothDevice);
				}
			}
		}, PAIRING_DELAY_MS);
	}

	@Override
	public void rollback() throws FeatureException {
		// The receiver is unregistered before the base rollback, so no further pairing broadcasts
		// are acted on.
		clearReceiverKeys();
		super.rollback();
	}
}
