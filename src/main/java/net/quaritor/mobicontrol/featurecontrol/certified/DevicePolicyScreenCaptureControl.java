package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.ScreenCaptureControl;

/**
 * Screen capture through the platform's DevicePolicyManager, as the agent's admin (the device owner
 * of an Android Enterprise managed device, or the profile owner of a work profile).
 */
public class DevicePolicyScreenCaptureControl implements ScreenCaptureControl {

    private final ComponentName admin;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public DevicePolicyScreenCaptureControl(@Admin final ComponentName admin, final DevicePolicyManager devicePolicyManager) {
        this.admin = admin;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public void enable() {
        devicePolicyManager.setScreenCaptureDisabled(admin, false);
    }

    @Override
    public void disable() {
        devicePolicyManager.setScreenCaptureDisabled(admin, true);
    }

    @Override
    public boolean isEnabled() {
        return !devicePolicyManager.getScreenCaptureDisabled(admin);
    }
}
