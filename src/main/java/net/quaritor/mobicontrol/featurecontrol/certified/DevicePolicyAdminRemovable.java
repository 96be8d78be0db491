package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;

/**
 * Whether the user can remove the agent, through the platform's DevicePolicyManager: the device
 * owner blocks the uninstall of its own package.
 */
public class DevicePolicyAdminRemovable implements DeviceAdminUserRemovable {

    private final ComponentName admin;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public DevicePolicyAdminRemovable(@Admin final ComponentName admin, final DevicePolicyManager devicePolicyManager) {
        this.admin = admin;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public boolean isAdminUserRemovable() {
        return !devicePolicyManager.isUninstallBlocked(admin, admin.getPackageName());
    }

    @Override
    public void setAdminRemovable(final boolean removable) {
        devicePolicyManager.setUninstallBlocked(admin, admin.getPackageName(), !removable);
    }
}
