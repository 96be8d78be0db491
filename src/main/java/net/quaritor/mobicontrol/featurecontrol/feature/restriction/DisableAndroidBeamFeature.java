/*
 * Ties the DisableAndroidBeam feature to the RestrictionPolicy Android Beam switch. It reads and
 * writes the inverse of the policy flag, so the feature being enabled means Android Beam is not
 * allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class DisableAndroidBeamFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableAndroidBeamFeature(final SettingsStore settings,
                                     final RestrictionPolicy restrictionPolicy) {
        super(settings, createKey("DisableAndroidBeam"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Returns true only while the policy reports Android Beam as disallowed.
        return !restrictionPolicy.isAndroidBeamAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // Posts the resulting allowed state (!enable) before applying it, so listeners hear of the
        // change even if the policy call then fails. The call's return value is not checked.
        DeviceEventBus.post(new FeatureStateEvent("DisableAndroidBeam", !enable));
        restrictionPolicy.allowAndroidBeam(!enable);
    }
}
