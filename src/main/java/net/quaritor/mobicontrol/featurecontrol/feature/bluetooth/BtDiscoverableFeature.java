/*
 * Enforces the two discoverability restrictions, fully disabled and limited, by setting the
 * default adapter's scan mode and discoverable timeout, and restores the captured timeout on
 * rollback. The adapter, its original timeout and the scan-mode receiver are resolved
 * asynchronously on the injected handler, so until that runnable has run apply changes nothing on
 * the adapter. apply reads both stored flags, with disable taking precedence over limited, records
 * the resulting mode, and keeps the scan-mode receiver registered whenever that mode is not
 * always-discoverable. In limited mode a timer thread periodically turns timeout-free
 * discoverability back into connectable mode.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.time.Duration;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RollbackFeature;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.core.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of bluetooth 'disable discoverable mode' feature.
 */
public class BtDiscoverableFeature extends RollbackFeature {
	/**
	 * Holds the last mode applied; apply and the helpers compare against it, so applying the same
	 * mode twice skips the adapter calls.
	 */
	protected enum DiscoverableMode {
		DISCOVERABLE_LIMITED,
		DISCOVERABLE_ALWAYS,
		DISCOVERABLE_DISABLED
	}

	public static final String DISABLE_LIMITED_DISCOVERABLE_KEY = "DisableBTLimitedDiscoverableMode";
	public static final String DISABLE_DISCOVERABLE_KEY = "DisableBTDiscoverable";

	/**
	 * The limited-mode check first runs 2000 ms after it is scheduled and then repeats every 6000
	 * ms.
	 */
	private static final int DISCOVERY_CHECK_DELAY_MS = 2000;
	private static final int DISCOVERY_CHECK_PERIOD_MS = 6000;
	/**
	 * Seconds; stands as the restore value until the handler runnable replaces it with the
	 * adapter's own timeout, which becomes 0 when the adapter reports none.
	 */
	private static final int DEFAULT_DISCOVERABLE_TIMEOUT = 120;

	private static final String DEVICE_FEATURE_TAG = "DeviceFeature";

	private static final Logger LOGGER = LoggerFactory.getLogger(BtDiscoverableFeature.class);

	/**
	 * Written on the handler thread and read by apply and the timer thread, hence volatile.
	 */
	private volatile BluetoothAdapter bluetoothAdapter;
	/**
	 * Captured at start-up; written back on rollback and used when limited mode converts
	 * timeout-free discoverability into connectable mode.
	 */
	private int discoverableTimeout;
	private final Toaster toaster;
	private final SettingsStore settings;
	private final Context context;
	/**
	 * apply cancels and clears it on each call that finds an adapter; it is re-created only when
	 * limited mode is newly entered.
	 */
	private Timer discoveryTimer;
	private final BroadcastRegistrar receiverRegistrar;
	/**
	 * Created together with the adapter lookup, so it stays unset while no adapter has been found.
	 */
	private Enterprise40BtDiscoverableReceiver discoverableReceiver;

	private DiscoverableMode mode;

	protected int getDiscoverableTimeout() {
		return discoverableTimeout;
	}

	protected Toaster getToaster() {
		return toaster;
	}

	protected DiscoverableMode getMode() {
		return mode;
	}

	/**
	 * Both flags live under the "DeviceFeature" tag; an absent entry reads as false, meaning not
	 * restricted.
	 */
	private static final Key2 DISCOVERABLE_SETTING = Key2.of(DEVICE_FEATURE_TAG, DISABLE_DISCOVERABLE_KEY);
	private static final Key2 LIMITED_DISCOVERABLE_SETTING = Key2.of(DEVICE_FEATURE_TAG, DISABLE_LIMITED_DISCOVERABLE_KEY);

	protected boolean isDiscoverableDisabled() {
		return settings.getEntry(DISCOVERABLE_SETTING).getBoolean().or(false);
	}

	protected boolean isLimitedDiscoverableDisabled() {
		return settings.getEntry(LIMITED_DISCOVERABLE_SETTING).getBoolean().or(false);
	}

	protected BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	@Inject
	public BtDiscoverableFeature(
			final Context context,
			final SettingsStore settings,
			final Toaster toaster,
			final Handler handler) {
		this.toaster = toaster;
		this.settings = settings;
		this.context = context;
		this.receiverRegistrar = new BroadcastRegistrar(context);
		mode = DiscoverableMode.DISCOVERABLE_ALWAYS;  //by default assume device is always discoverable
		this.discoverableTimeout = DEFAULT_DISCOVERABLE_TIMEOUT;
		// Posted rather than run inline, so these fields are still unset immediately after
		// construction.
		handler.post(new Runnable() {
			@Override
			public void run() {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null) {
					// Records the timeout in effect before any restriction is applied, so
					// rollbackInternal can put it back.
					discoverableTimeout = toSeconds(bluetoothAdapter.getDiscoverableTimeout());
					discoverableReceiver = new Enterprise40BtDiscoverableReceiver(BtDiscoverableFeature.this);
				}
			}
		});
	}

	@Override
	public Set<String> getKeys() {
		return ImmutableSet.of(DISABLE_DISCOVERABLE_KEY, DISABLE_LIMITED_DISCOVERABLE_KEY);
	}

	protected String getDiscoveryToastMessage() {
		return context.getString(R.string.str_toast_disable_bt_discovery_changes);
	}

	protected void registerReceiverKeys(String... keys) {
		receiverRegistrar.register(discoverableReceiver, keys);
	}

	protected void clearReceiverKeys() {
		receiverRegistrar.unregister();
	}

	@Override
	public void apply() throws FeatureException {
		// With no adapter yet, only the receiver step below runs, based on the unchanged mode.
		if (bluetoothAdapter != null) {
			LOGGER.debug("disabled_storage={}, limited_storage={}, feature_mode={}",
					isDiscoverableDisabled(),
					isLimitedDiscoverableDisabled(),
					getMode());

			if (discoveryTimer != null) {
				discoveryTimer.cancel();
				discoveryTimer = null;
			}

			// Disable wins when both flags are set; with neither set, a mode other than
			// always-discoverable triggers rollbackInternal.
			if (isDiscoverableDisabled()) {
				applyDisabledDiscoverable();
			} else if (isLimitedDiscoverableDisabled()) {
				applyLimitedDiscoverable();
			} else {
				if (isRollbackNeeded()) {
					rollbackInternal();
				}
			}
		}

		// Runs after the mode update, so the receiver follows the mode just applied: cleared for
		// always-discoverable, registered for scan-mode changes otherwise.
		if (getMode() == DiscoverableMode.DISCOVERABLE_ALWAYS) {
			clearReceiverKeys();
		} else {
			registerReceiverKeys(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		}
	}

	@Override
	public void rollback() throws FeatureException {
		// The scan-mode receiver is unregistered before the base rollback runs.
		clearReceiverKeys();
		super.rollback();
	}

	@Override
	public boolean isRollbackNeeded() {
		// True exactly when a disabled or limited mode has been recorded.
		return mode != DiscoverableMode.DISCOVERABLE_ALWAYS;
	}

	@Override
	protected void rollbackInternal() throws FeatureException {
		if (bluetoothAdapter != null) {
			LOGGER.info("wiping {} to {}", getKeys(), DiscoverableMode.DISCOVERABLE_ALWAYS);
			mode = DiscoverableMode.DISCOVERABLE_ALWAYS;
			// Only the captured timeout is written back; the current scan mode is not changed
			// here.
			bluetoothAdapter.setDiscoverableTimeout(Duration.ofSeconds(discoverableTimeout));
		}
	}

	/**
	 * Applies limited discoverable mode, in which the device is discoverable only within the discoverable timeout.
	 */
	private void applyLimitedDiscoverable() {
		// The guard keeps a repeated limited apply from re-reading the timeout or starting another
		// timer.
		if (getMode() != DiscoverableMode.DISCOVERABLE_LIMITED) {
			mode = DiscoverableMode.DISCOVERABLE_LIMITED;
			LOGGER.info("applying {} to {}", getKeys(), mode);

			//first check if a timeout is already set.
			int timeout = toSeconds(bluetoothAdapter.getDiscoverableTimeout());

			// Example: discoverable with a 0 s timeout and a captured 120 s, the adapter becomes
			// connectable with a 120 s timeout; discoverable with 60 s keeps the mode and re-sets
			// 60 s; any other scan mode is left alone.
			if (bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE && timeout == 0) {
				//discoverable without a timeout: switch to connectable using the stored discoverable timeout.
				setScanModeAndTimeout(BluetoothAdapter.SCAN_MODE_CONNECTABLE, discoverableTimeout);
			} else if (bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				setScanModeAndTimeout(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, timeout);
			}
			//periodically re-apply limited mode if the device becomes discoverable without a timeout.
			discoveryTimer = new Timer();
			// java.util.Timer runs this task on its own background thread, apart from both the
			// handler and the caller of apply.
			discoveryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Re-checking the mode first means a run that races a mode change leaves the
					// adapter alone.
					if (getMode() == DiscoverableMode.DISCOVERABLE_LIMITED
							&& toSeconds(bluetoothAdapter.getDiscoverableTimeout()) == 0
							&& bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
						setScanModeAndTimeout(BluetoothAdapter.SCAN_MODE_CONNECTABLE, discoverableTimeout);
					}
				}
			}, DISCOVERY_CHECK_DELAY_MS, DISCOVERY_CHECK_PERIOD_MS);
		}
	}

	/**
	 * Puts the adapter into connectable, non-discoverable scan mode.
	 */
	private void applyDisabledDiscoverable() {
		if (getMode() != DiscoverableMode.DISCOVERABLE_DISABLED) {
			mode = DiscoverableMode.DISCOVERABLE_DISABLED;
			LOGGER.info("applying {} to {}", getKeys(), mode);
			// A timeout of -1 fails the positive test in setScanModeAndTimeout, so only the scan
			// mode is set and the adapter's timeout is left unchanged.
			setScanModeAndTimeout(BluetoothAdapter.SCAN_MODE_CONNECTABLE, -1);
		}
	}

	/**
	 * retVal is the scan mode to set. Switching to connectable first cancels any discovery scan in
	 * progress. A SecurityException is logged together with the current scan mode and is not
	 * rethrown.
	 */
	protected void setScanModeAndTimeout(int retVal, int timeout) {
		try {
			if (retVal == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
				if (bluetoothAdapter.isDiscovering()) {
					LOGGER.debug("Cancelling active discovery scan ..");
					bluetoothAdapter.cancelDiscovery();
				}
			}
			if (timeout > 0) {
					// API 35: the timeout is a Duration and setScanMode takes the mode only.
					bluetoothAdapter.setDiscoverableTimeout(Duration.ofSeconds(timeout));
					bluetoothAdapter.setScanMode(retVal);
			} else {
				// A zero or negative timeout leaves the adapter's current discoverable timeout
				// untouched.
				bluetoothAdapter.setScanMode(retVal);
			}
		} catch (SecurityException e) {
			LOGGER.warn("Security error encountered in changing scan mode. Current scan mode={}", bluetoothAdapter.getScanMode(), e);
		}
	}

	private static int toSeconds(final Duration timeout) {
		// A null Duration counts as 0 s; the long seconds value is narrowed to int.
		return timeout == null ? 0 : (int) timeout.getSeconds();
	}
}
