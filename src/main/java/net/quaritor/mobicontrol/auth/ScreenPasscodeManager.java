package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

/**
 * The screen passcode calls of DevicePolicyManager the agent uses: the reset token and the reset
 * of the passcode with it.
 */
public class ScreenPasscodeManager {
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public ScreenPasscodeManager(final DevicePolicyManager devicePolicyManager) {
        this.devicePolicyManager = devicePolicyManager;
    }

    public boolean isResetPasswordTokenActive(final ComponentName admin) {
        return devicePolicyManager.isResetPasswordTokenActive(admin);
    }

    public boolean setResetPasswordToken(final ComponentName admin, final byte[] token) {
        return devicePolicyManager.setResetPasswordToken(admin, token);
    }

    public boolean resetPasswordWithToken(final ComponentName admin, final String passCode, final byte[] token, final int flags) {
        return devicePolicyManager.resetPasswordWithToken(admin, passCode, token, flags);
    }
}
