/*
 * Implements ScreenCaptureControl over a Knox RestrictionPolicy. isEnabled passes false to
 * isScreenCaptureEnabled. Enable and disable share a setter that posts a DisableScreenCapture
 * FeatureStateEvent before calling setScreenCapture.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.ScreenCaptureControl;

public class KnoxScreenCaptureFeature implements ScreenCaptureControl {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public KnoxScreenCaptureFeature(final RestrictionPolicy restrictionPolicy) {
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public void enable() {
        setEnabled(true);
    }

    @Override
    public void disable() {
        setEnabled(false);
    }

    @Override
    public boolean isEnabled() {
        return restrictionPolicy.isScreenCaptureEnabled(false);
    }

    private void setEnabled(final boolean enable) {
        // The event carries the enable flag itself, not its inverse, so enable() posts true under
        // the DisableScreenCapture name.
        DeviceEventBus.post(new FeatureStateEvent("DisableScreenCapture", enable));
        restrictionPolicy.setScreenCapture(enable);
    }
}
