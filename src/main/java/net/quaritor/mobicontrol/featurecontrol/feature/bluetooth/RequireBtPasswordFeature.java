/*
 * Ties the 'RequireBTPassword' setting directly to the enterprise Bluetooth policy's
 * require-password-for-enable flag. Unlike the disable features in this package, enabled maps to
 * true with no inversion.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.app.enterprise.BluetoothPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class RequireBtPasswordFeature extends BaseFeature {
	private final BluetoothPolicy passwordPolicy;

	@Inject
	public RequireBtPasswordFeature(final SettingsStore settings, final BluetoothPolicy passwordPolicy) {
		super(settings, createKey("RequireBTPassword"));
		this.passwordPolicy = passwordPolicy;
	}

	@Override
	public boolean isFeatureEnabled() {
		return passwordPolicy.isRequiredPasswordForEnable();
	}

	@Override
	protected void setFeatureState(final boolean enabled) {
		// The event still carries !enabled, the same inverted form the other features post, while
		// the policy receives enabled unchanged.
		DeviceEventBus.post(new FeatureStateEvent("RequireBTPassword", !enabled));
		passwordPolicy.setRequiredPasswordForEnable(enabled);
	}
}
