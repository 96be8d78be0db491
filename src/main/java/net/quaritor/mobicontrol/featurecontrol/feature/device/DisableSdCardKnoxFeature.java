/*
 * Knox variant of the SD card restriction: the feature is on when isSdCardEnabled reports false,
 * and a change writes the inverse through setSdCardState. It passes the same DisableSDCard name to
 * createKey as the Casio, LG and Sony SD card features.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

/**
 * Restriction to disable SD - Card
 */
public class DisableSdCardKnoxFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableSdCardKnoxFeature(SettingsStore settingsStore, RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableSDCard"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isSdCardEnabled();
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // The event is posted before the Knox call and carries the same inverted value that is
        // written.
        DeviceEventBus.post(new FeatureStateEvent("DisableSDCard", !enabled));
        restrictionPolicy.setSdCardState(!enabled);
    }
}
