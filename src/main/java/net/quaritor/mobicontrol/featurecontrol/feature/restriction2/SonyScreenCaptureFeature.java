/*
 * Implements ScreenCaptureControl over the DevicePolicies screenshot-disabled flag for the admin
 * component, negating it both ways. A failed read is logged and reports capture as allowed. A
 * failed write is logged and rethrown as FeatureException, after the FeatureStateEvent has already
 * been posted.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.sonymobile.enterprise.DevicePolicies;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.ScreenCaptureControl;

public class SonyScreenCaptureFeature implements ScreenCaptureControl {

    private final DevicePolicies devicePolicies;
    private final ComponentName adminComponent;
    private final Logger2 log;

    @Inject
    public SonyScreenCaptureFeature(final DevicePolicies devicePolicies, @Admin final ComponentName adminComponent, Logger2 log) {
        this.devicePolicies = devicePolicies;
        this.adminComponent = adminComponent;
        this.log = log;
    }

    @Override
    public void enable() throws FeatureException {
        setEnabled(true);
    }

    @Override
    public void disable() throws FeatureException {
        setEnabled(false);
    }

    @Override
    public boolean isEnabled() {
        try {
            // API is inverted
            return !devicePolicies.isScreenshotDisabled(adminComponent);
        } catch (Throwable e) {
            // select a sensible default in case of error
            log.error("[SonyScreenCaptureManager][isAllowed] error getting state", e);
            // Any Throwable, Errors included, ends up here, and the method reports true, the same
            // as capture being allowed.
            return true;
        }
    }

    /**
     * Allows or blocks screen capture through the Sony device policy.
     */
    private void setEnabled(final boolean enable) throws FeatureException {
        // Posted before the try block, so the event carries enable even when the policy write then
        // fails.
        DeviceEventBus.post(new FeatureStateEvent("DisableScreenCapture", enable));
        try {
            // API is inverted
            final boolean disable = !enable;
            devicePolicies.setScreenshotDisabled(adminComponent, disable);
        } catch (Throwable e) {
            log.error("[SonyScreenCaptureManager][allowScreenCaptureBySonyDevicePolicy] error setting state", e);
            // Wrapping any Throwable leaves callers of enable and disable with one checked
            // exception type to handle.
            throw new FeatureException(e);
        }
    }
}
