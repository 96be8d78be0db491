/*
 * Implements ScreenCaptureControl with the CasioSettings flag screenshot_on, read and written
 * without inversion. Enable and disable share a setter that posts a DisableScreenCapture
 * FeatureStateEvent and then writes the flag.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.ScreenCaptureControl;

import vendor.casio.mdm.settings.api.CasioSettings;

public class ScreenshotSettingFeature implements ScreenCaptureControl {
    private final CasioSettings screenshotSettings;

    @Inject
    public ScreenshotSettingFeature(final CasioSettings screenshotSettings) {
        this.screenshotSettings = screenshotSettings;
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
        return screenshotSettings.getSetting("screenshot_on");
    }

    private void setEnabled(final boolean enable) {
        DeviceEventBus.post(new FeatureStateEvent("DisableScreenCapture", enable));
        // disable() posts false and writes screenshot_on as false, which isEnabled then returns.
        screenshotSettings.setSetting("screenshot_on", enable);
    }
}
