/*
 * Backs the DisableWiFiSettingsCasio setting with the CasioSettings flag mdmwifi_on, inverting
 * both ways so the feature is on exactly when the flag is off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

import vendor.casio.mdm.settings.api.CasioSettings;

public class CasioWifiSettingsFeature extends BaseFeature {
    private final CasioSettings casioSettings;

    @Inject
    public CasioWifiSettingsFeature(final CasioSettings casioSettings, SettingsStore settingsStore)
    {
        super(settingsStore, createKey("DisableWiFiSettingsCasio"));
        this.casioSettings = casioSettings;
    }


    @Override
    public boolean isFeatureEnabled() {
        return !casioSettings.getSetting("mdmwifi_on");
    }

    @Override
    public void setFeatureState(boolean enabled) throws FeatureException {
        // For enabled=true the flag is written as false, which isFeatureEnabled maps back to true.
        this.casioSettings.setSetting("mdmwifi_on", !enabled);
    }
}
