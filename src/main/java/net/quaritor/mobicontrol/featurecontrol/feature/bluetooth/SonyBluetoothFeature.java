/*
 * Maps the 'DisableBluetooth' setting onto the Sony device policy's Bluetooth permission for the
 * admin component through BooleanPolicyFeature's policy hooks. A policy that is enabled
 * corresponds to permission value 2 and a disabled one to 0, and each change posts a state event.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.sonymobile.enterprise.DevicePolicies;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BooleanPolicyFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SonyBluetoothFeature extends BooleanPolicyFeature {
	private static final Logger LOGGER = LoggerFactory.getLogger(SonyBluetoothFeature.class);

	private final DevicePolicies devicePolicies;
	private final ComponentName adminComponent;

	@Inject
	public SonyBluetoothFeature(final DevicePolicies devicePolicies,
								final @Admin ComponentName adminComponent, SettingsStore settings) {
		super(settings, createKey("DisableBluetooth"));

		this.devicePolicies = devicePolicies;
		this.adminComponent = adminComponent;
	}

	@Override
	public boolean isPolicyEnabled() {
		// Only exactly 2 reads as enabled; any other stored value, not just 0, reads as disabled.
		return this.devicePolicies.getBluetoothPermission(adminComponent) == 2;
	}

	@Override
	public void setPolicyEnabled(final boolean isEnabled) {
		// Posted before the permission change, so the event is sent even if setBluetoothPermission
		// throws.
		DeviceEventBus.post(new FeatureStateEvent("DisableBluetooth", !isEnabled));
		// The begin and end debug lines bracket the policy call, so a begin line with no matching
		// end line shows that the call threw.
		LOGGER.debug("- begin {{}}", isEnabled);
		this.devicePolicies.setBluetoothPermission(this.adminComponent,
				isEnabled ? 2 : 0);
		LOGGER.debug("- end");

	}
}
