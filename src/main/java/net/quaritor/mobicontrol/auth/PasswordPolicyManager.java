package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Applies a password policy through DevicePolicyManager for the agent's device admin and reads the
 * policy in force.
 */
public class PasswordPolicyManager {
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;
    private final PasswordQualityManager qualityManager;

    @Inject
    public PasswordPolicyManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin,
                                 final PasswordQualityManager qualityManager) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
        this.qualityManager = qualityManager;
    }

    public void applyPolicy(final PasswordPolicy policy) throws PasswordPolicyException {
        try {
            devicePolicyManager.setPasswordQuality(admin, policy.getPasswordQuality().getSystemQuality());
            devicePolicyManager.setPasswordMinimumLength(admin, policy.getMinimumLength());
        } catch (final SecurityException e) {
            throw new PasswordPolicyException("Device admin may not set the password policy", e);
        }
    }

    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        return new PasswordPolicy(qualityManager.fromSystemQuality(getActiveSystemPasswordQuality()),
                devicePolicyManager.getPasswordMinimumLength(admin));
    }

    public int getActiveSystemPasswordQuality() {
        return devicePolicyManager.getPasswordQuality(admin);
    }
}
