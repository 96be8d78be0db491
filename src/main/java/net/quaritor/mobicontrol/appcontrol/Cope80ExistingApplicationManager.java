package net.quaritor.mobicontrol.appcontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Before Android 9 the device owner can only re-enable system packages.
 */
public class Cope80ExistingApplicationManager implements CopeExistingApplicationManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(Cope80ExistingApplicationManager.class);
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public Cope80ExistingApplicationManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    @Override
    public boolean installExistingPackage(final String packageName) {
        try {
            devicePolicyManager.enableSystemApp(admin, packageName);
            return true;
        } catch (final IllegalArgumentException e) {
            LOGGER.error("{} is not a system package", packageName, e);
            return false;
        }
    }
}
