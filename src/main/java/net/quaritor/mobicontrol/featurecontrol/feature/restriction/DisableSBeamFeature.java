/*
 * Ties the DisableSBeam feature to the RestrictionPolicy S Beam switch. Reads and writes use the
 * inverse, so the feature being enabled means S Beam is not allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class DisableSBeamFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableSBeamFeature(final SettingsStore settings,
                               final RestrictionPolicy restrictionPolicy) {
        super(settings, createKey("DisableSBeam"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Returns true only while S Beam is reported as disallowed.
        return !restrictionPolicy.isSBeamAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // Posts the resulting allowed state (!enable) before the policy call, so the event goes
        // out even if that call fails. The call's result is not checked.
        DeviceEventBus.post(new FeatureStateEvent("DisableSBeam", !enable));
        restrictionPolicy.allowSBeam(!enable);
    }
}
