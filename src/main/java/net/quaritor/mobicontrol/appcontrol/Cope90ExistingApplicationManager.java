package net.quaritor.mobicontrol.appcontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * From Android 9 the device owner installs any package present for another user.
 */
public class Cope90ExistingApplicationManager implements CopeExistingApplicationManager {
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public Cope90ExistingApplicationManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    @Override
    public boolean installExistingPackage(final String packageName) {
        return devicePolicyManager.installExistingPackage(admin, packageName);
    }
}
