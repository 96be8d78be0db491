package net.quaritor.mobicontrol.appcontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Installation of applications from unknown sources on an Android Enterprise device or profile,
 * through the platform's user restriction set by this agent as admin.
 */
public class AfwUnknownSourcesRestrictionManager {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public AfwUnknownSourcesRestrictionManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    public boolean isRestrictionApplied() {
        final Bundle restrictions = devicePolicyManager.getUserRestrictions(admin);
        return restrictions.getBoolean(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, false);
    }

    public void applyRestriction() {
        devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    public void clearRestriction() {
        devicePolicyManager.clearUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }
}
