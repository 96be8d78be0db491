/*
 * Maps the DisableKies feature onto the Knox USB media player availability, inverting the flag
 * both ways: turning the feature on makes the media player unavailable, and the feature reads as
 * on whenever it is unavailable.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

/**
 * Restriction to disable Kies
 */
public class DisableKiesFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableKiesFeature(SettingsStore settingsStore, RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableKies"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isUsbMediaPlayerAvailable(false);
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // The event carries !enabled and is posted before the restriction is written; with enabled
        // true it reports false and then sets availability to false.
        DeviceEventBus.post(new FeatureStateEvent("DisableKies", !enabled));
        restrictionPolicy.setUsbMediaPlayerAvailability(!enabled);
    }
}
