package net.quaritor.mobicontrol.certificate;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Credential management restriction of a managed device or profile: the platform user
 * restriction DISALLOW_CONFIG_CREDENTIALS set by the agent as profile or device owner.
 */
public class AfwCertificateRestrictionManager implements CertificateManagementRestriction {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public AfwCertificateRestrictionManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    @Override
    public boolean isRestricted() {
        final Bundle restrictions = devicePolicyManager.getUserRestrictions(admin);
        return restrictions.getBoolean(UserManager.DISALLOW_CONFIG_CREDENTIALS, false);
    }

    @Override
    public void setRestricted(final boolean restricted) {
        if (restricted) {
            devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_CONFIG_CREDENTIALS);
        } else {
            devicePolicyManager.clearUserRestriction(admin, UserManager.DISALLOW_CONFIG_CREDENTIALS);
        }
    }
}
