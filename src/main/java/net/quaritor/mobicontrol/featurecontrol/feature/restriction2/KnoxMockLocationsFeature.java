/*
 * Implements MockLocationControl over a Knox RestrictionPolicy with no inversion. The mock
 * location flag is read and written as is, and each write posts a DisableMockLocations
 * FeatureStateEvent that carries the enable value.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.samsung.android.knox.restriction.RestrictionPolicy;

import javax.inject.Inject;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.MockLocationControl;

public class KnoxMockLocationsFeature implements MockLocationControl {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public KnoxMockLocationsFeature(final RestrictionPolicy restrictionPolicy) {
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isMockLocationsEnabled() throws FeatureException {
        return restrictionPolicy.isMockLocationEnabled();
    }

    @Override
    public void setMockLocationsEnabled(final boolean enable) throws FeatureException {
        DeviceEventBus.post(new FeatureStateEvent("DisableMockLocations", enable));
        // The event is posted before the policy call, so it is sent even when that call throws.
        restrictionPolicy.setMockLocation(enable);
    }
}
