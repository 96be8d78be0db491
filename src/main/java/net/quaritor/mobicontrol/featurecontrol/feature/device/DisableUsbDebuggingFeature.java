/*
 * Holds the DisableUSBDebugging feature in the CasioSettings flag mdmadb_on, writing the inverse
 * of the feature state and reading it back inverted. No state event is posted on change.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.util.Preconditions2;

import vendor.casio.mdm.settings.api.CasioSettings;

/**
 * Restriction to disabled USB Debugging
 * 
 */
public class DisableUsbDebuggingFeature extends BaseFeature {
	private final CasioSettings settings;

	@Inject
	public DisableUsbDebuggingFeature(CasioSettings settingsInterface,
			SettingsStore settingsStore) {
		super(settingsStore, createKey("DisableUSBDebugging"));
		Preconditions2.checkNotNull(settingsInterface, "settingsInterface should not be null");
		this.settings = settingsInterface;
	}

	@Override
	public boolean isFeatureEnabled() {
		return !settings.getSetting("mdmadb_on");
	}

	@Override
	protected void setFeatureState(boolean enabled) {
		// enabled true stores false under mdmadb_on, so isFeatureEnabled then returns true.
		settings.setSetting("mdmadb_on", !enabled);
	}
}
