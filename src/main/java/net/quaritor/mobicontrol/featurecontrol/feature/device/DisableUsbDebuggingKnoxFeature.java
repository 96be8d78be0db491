/*
 * Knox variant of the DisableUSBDebugging feature: it reads as on when USB debugging is off, and a
 * change calls setUsbDebuggingEnabled with the inverse, posting no state event.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;

/**
 * Restriction to disabled USB Debugging
 */
public class DisableUsbDebuggingKnoxFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableUsbDebuggingKnoxFeature(SettingsStore settingsStore, RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableUSBDebugging"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isUsbDebuggingEnabled();
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // With enabled true this passes false, so isFeatureEnabled afterwards returns true.
        restrictionPolicy.setUsbDebuggingEnabled(!enabled);
    }
}
