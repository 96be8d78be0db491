package net.quaritor.mobicontrol.account;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops or allows the adding and removing of accounts in the profile this agent owns, through the
 * platform's account-modification user restriction.
 */
public class WorkAccountRestrictionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkAccountRestrictionManager.class);

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public WorkAccountRestrictionManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    public void applyRestriction() {
        LOGGER.debug("Disallow account changes");
        devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_MODIFY_ACCOUNTS);
    }

    public void removeRestriction() {
        LOGGER.debug("Allow account changes");
        devicePolicyManager.clearUserRestriction(admin, UserManager.DISALLOW_MODIFY_ACCOUNTS);
    }
}
