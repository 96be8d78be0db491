package net.quaritor.mobicontrol.appcontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Blocks or allows the uninstall of a package through the device policy manager (Android
 * Enterprise device or profile owner).
 */
public class AfwAppUninstallBlockManager {
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public AfwAppUninstallBlockManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    public void setUninstallBlocked(final String packageName, final boolean blocked) {
        devicePolicyManager.setUninstallBlocked(admin, packageName, blocked);
    }
}
