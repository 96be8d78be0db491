/*
 * Adapts the RestrictionPolicy firmware recovery switch to the BooleanCallback interface.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

public class FirmwareRecoveryRestriction implements BooleanCallback {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public FirmwareRecoveryRestriction(RestrictionPolicy restrictionPolicy) {
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean apply(boolean enable) {
        // Unlike the features, enable passes through uninverted, so true allows firmware recovery.
        // The policy's success flag is returned as it is.
        return restrictionPolicy.allowFirmwareRecovery(enable);
    }
}
