/*
 * Maps the DisableMassStorage feature onto the Knox USB mass storage switch with inverted sense,
 * so the feature reads as on exactly when mass storage is off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class DisableMassStorageFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableMassStorageFeature(SettingsStore settingsStore, RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableMassStorage"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reads and writes the USB mass storage restriction.
        return !restrictionPolicy.isUsbMassStorageEnabled(false);
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // Posts the state event before writing; for enabled false the event carries true and mass
        // storage is turned back on with setUsbMassStorage(true).
        DeviceEventBus.post(new FeatureStateEvent("DisableMassStorage", !enabled));
        restrictionPolicy.setUsbMassStorage(!enabled);
    }
}
