package net.quaritor.mobicontrol.appcontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Application facts as on any device; as Android Enterprise device or profile owner the agent may
 * also clear an application's data and block its removal, through DevicePolicyManager.
 */
public class AfwApplicationManager extends GenericApplicationManager {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;
    private final AfwAppUninstallBlockManager uninstallBlockManager;

    @Inject
    public AfwApplicationManager(final Context context, final PackageInfoHelper packageInfoHelper,
                                 final PackageManager packageManager, final DevicePolicyManager devicePolicyManager,
                                 @Admin final ComponentName admin, final AfwAppUninstallBlockManager uninstallBlockManager) {
        super(context, packageInfoHelper, packageManager);
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
        this.uninstallBlockManager = uninstallBlockManager;
    }

    /** From Android 9 the platform clears the data in the background; true once it took the request. */
    @Override
    public boolean wipeApplicationData(final String packageName) throws ManagerGenericException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return super.wipeApplicationData(packageName);
        }
        try {
            devicePolicyManager.clearApplicationUserData(admin, packageName, Runnable::run, (pkg, succeeded) -> { });
            return true;
        } catch (SecurityException e) {
            throw new ManagerGenericException(e);
        }
    }

    @Override
    public void disableApplicationUninstallation(final String packageName) {
        uninstallBlockManager.setUninstallBlocked(packageName, true);
    }

    @Override
    public void enableApplicationUninstallation(final String packageName) {
        uninstallBlockManager.setUninstallBlocked(packageName, false);
    }
}
