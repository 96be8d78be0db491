/*
 * Maps the stored 'DisableBTDataTransfer' setting onto the Knox Bluetooth policy's
 * allow-data-transfer flag, inverting in both directions between the feature's 'disabled' meaning
 * and the policy's 'allowed' meaning.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import com.google.inject.Inject;
import com.samsung.android.knox.bluetooth.BluetoothPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

/**
 * Enables or disables Bluetooth data transfer through the Knox Bluetooth policy.
 */
public class BtDataTransferFeature extends BaseFeature {

	private final BluetoothPolicy knoxPolicy;

	@Inject
	public BtDataTransferFeature(final SettingsStore settings, final BluetoothPolicy policy) {
		super(settings, createKey("DisableBTDataTransfer"));
		this.knoxPolicy = policy;
	}

	@Override
	public boolean isFeatureEnabled() {
		// Feature enabled means transfer is not allowed, so a policy that reports allow=true
		// yields false here.
		return !knoxPolicy.getAllowBluetoothDataTransfer();
	}

	@Override
	protected void setFeatureState(final boolean enabled) {
		// Posted before the policy call, so the event is sent even if
		// setAllowBluetoothDataTransfer throws; it carries the same !enabled value that is written
		// to the policy.
		DeviceEventBus.post(new FeatureStateEvent("DisableBTDataTransfer", !enabled));
		knoxPolicy.setAllowBluetoothDataTransfer(!enabled);
	}
}
