/*
 * Controls the DisableUSBOTG feature through the CasioSettings flag usbmemory_on with inverted
 * sense, posting a state event before each write.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import vendor.casio.mdm.settings.api.CasioSettings;

/**
 * Restriction to disable USB OTG
 * 
 */
public class DisableUsbOtgFeature extends BaseFeature {
	private final CasioSettings settings;

	@Inject
	public DisableUsbOtgFeature(CasioSettings settingsInterface,
			SettingsStore settingsStore) {
		super(settingsStore, createKey("DisableUSBOTG"));
		this.settings = settingsInterface;
	}

	@Override
	public boolean isFeatureEnabled() {
		return !settings.getSetting("usbmemory_on");
	}

	@Override
	protected void setFeatureState(boolean enabled) {
		// enabled true posts false and stores false under usbmemory_on, leaving isFeatureEnabled
		// true.
		DeviceEventBus.post(new FeatureStateEvent("DisableUSBOTG", !enabled));
		settings.setSetting("usbmemory_on", !enabled);
	}
}
