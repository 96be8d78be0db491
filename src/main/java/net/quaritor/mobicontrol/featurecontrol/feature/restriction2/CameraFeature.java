/*
 * Implements CameraControl on a Knox RestrictionPolicy. Enable and disable both go through one
 * private setter, which posts a DisableCamera FeatureStateEvent and then sets the camera state.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.CameraControl;

public class CameraFeature implements CameraControl {

    RestrictionPolicy restrictionPolicy;

    @Inject
    public CameraFeature(final RestrictionPolicy restrictionPolicy) {
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public void disable() {
        setEnabled(false);
    }

    @Override
    public void enable() {
        setEnabled(true);
    }

    @Override
    public boolean isDisabled() {
        return !restrictionPolicy.isCameraEnabled(false); // API is inverted
    }

    private void setEnabled(final boolean enable) {
        // The event carries the requested enable flag unchanged. It is posted before the policy
        // call, so it goes out even if that call throws.
        DeviceEventBus.post(new FeatureStateEvent("DisableCamera", enable));
        restrictionPolicy.setCameraState(enable);
    }

}
