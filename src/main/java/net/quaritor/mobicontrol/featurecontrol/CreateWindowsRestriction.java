/*
 * Reads and toggles the Android user restriction keyed no_create_windows. The read goes through
 * UserManager, and writes go through DevicePolicyManager on behalf of the injected admin
 * component. Both paths catch any exception and log it, so callers never see a failure.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateWindowsRestriction implements CreateWindowsPolicy {

    private static final Logger LOG = LoggerFactory.getLogger(CreateWindowsRestriction.class);

    private static final String NO_CREATE_WINDOWS_KEY = "no_create_windows";

    private final ComponentName adminName;
    private final UserManager userManager;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public CreateWindowsRestriction(
            @Admin final ComponentName adminName,
            final UserManager userManager,
            final DevicePolicyManager devicePolicyManager) {
        this.adminName = adminName;
        this.userManager = userManager;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public boolean isCreateWindowsRestricted() {
        try {
            return userManager.hasUserRestriction(NO_CREATE_WINDOWS_KEY);
        } catch (final Exception e) {
            LOG.error("Failed to check UserManager restriction: {}", NO_CREATE_WINDOWS_KEY, e);
        }
        // Any exception during the check is logged and reported as not restricted, so a failed
        // check reads the same as false.
        return false;
    }

    @Override
    public void setCreateWindowsRestricted(final boolean disable) {
        try {
            if (disable) {
                devicePolicyManager.addUserRestriction(adminName, NO_CREATE_WINDOWS_KEY);
            } else {
                devicePolicyManager.clearUserRestriction(adminName, NO_CREATE_WINDOWS_KEY);
            }
        } catch (final Exception e) {
            LOG.error("Failed to set user restriction:: {}", NO_CREATE_WINDOWS_KEY, e);
        }
    }
}
