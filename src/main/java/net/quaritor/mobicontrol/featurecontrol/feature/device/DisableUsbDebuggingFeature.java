package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.util.ArgumentChecks;

import c.a.a.a.a.b_2;

/**
 * Restriction to disabled USB Debugging
 * 
 */
public class DisableUsbDebuggingFeature extends BaseFeature {
	private final b_2 settings;

	@Inject
	public DisableUsbDebuggingFeature(b_2 settingsInterface,
			SettingsStore settingsStore) {
		super(settingsStore, createKey("DisableUSBDebugging"));
		// Fails at construction rather than on first use if no settings object is injected.
		ArgumentChecks.checkNotNull(settingsInterface, "settingsInterface should not be null");
		this.settings = settingsInterface;
	}

	@Override
	public boolean isFeatureEnabled() {
		// Inverted: enabled means "mdmadb_on" is false. Unlike its siblings, this feature posts no
		// FeatureStateEvent.
		return !settings.a("mdmadb_on");
	}

	@Override
	protected void setFeatureState(boolean enabled) {
		settings.a("mdmadb_on", !enabled);
	}
}
