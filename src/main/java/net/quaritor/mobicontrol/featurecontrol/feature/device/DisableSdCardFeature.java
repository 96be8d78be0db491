/*
 * Drives the DisableSDCard feature through the CasioSettings flag mdmsd_on, storing the inverse of
 * the feature state and reading it back inverted.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import vendor.casio.mdm.settings.api.CasioSettings;

public class DisableSdCardFeature extends BaseFeature {

    private final CasioSettings settings;

    @Inject
    public DisableSdCardFeature(CasioSettings settings, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableSDCard"));
        this.settings = settings;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !settings.getSetting("mdmsd_on");
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // Event first, then the write; enabled true posts false and stores false under mdmsd_on,
        // after which isFeatureEnabled returns true.
        DeviceEventBus.post(new FeatureStateEvent("DisableSDCard", !enabled));
        settings.setSetting("mdmsd_on", !enabled);
    }
}
