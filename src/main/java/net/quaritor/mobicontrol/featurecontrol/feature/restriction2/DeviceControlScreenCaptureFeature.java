/*
 * Implements ScreenCaptureControl directly on a device.sdk Control, with no inversion and no
 * FeatureStateEvent. Enable and disable pass true or false to setEnabledScreenCapture, and
 * isEnabled reads isEnabledScreenCapture.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import device.sdk.Control;

import net.quaritor.mobicontrol.featurecontrol.ScreenCaptureControl;

public class DeviceControlScreenCaptureFeature implements ScreenCaptureControl {
    private final Control deviceControl;

    @Inject
    public DeviceControlScreenCaptureFeature(final Control deviceControl) {
        this.deviceControl = deviceControl;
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
        return deviceControl.isEnabledScreenCapture();
    }

    private void setEnabled(final boolean enable) {
        // Any exception from the Control reaches the caller unchanged.
        deviceControl.setEnabledScreenCapture(enable);
    }
}
