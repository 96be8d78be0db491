package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.CameraControl;

/**
 * The camera through the platform's DevicePolicyManager, as the agent's admin (the device owner of
 * an Android Enterprise managed device, or the profile owner of a work profile).
 */
public class DevicePolicyCameraControl implements CameraControl {

    private final ComponentName admin;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public DevicePolicyCameraControl(@Admin final ComponentName admin, final DevicePolicyManager devicePolicyManager) {
        this.admin = admin;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public void enable() {
        devicePolicyManager.setCameraDisabled(admin, false);
    }

    @Override
    public void disable() {
        devicePolicyManager.setCameraDisabled(admin, true);
    }

    @Override
    public boolean isDisabled() {
        return devicePolicyManager.getCameraDisabled(admin);
    }
}
