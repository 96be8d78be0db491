/*
 * Creates, registers and stores the password reset token. A new random token is handed to
 * ScreenPasscodeManager for the admin component, and only when the platform accepts it is the
 * token written to the settings store and mirrored to device-protected storage. The settings-store
 * copy drives the checks: when it is empty, provisioning is required, and when it is not, it is
 * copied to device storage on demand.
 */
package net.quaritor.mobicontrol.auth;

import android.app.KeyguardManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import java.security.SecureRandom;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordResetTokenManager {
    /**
     * Number of random bytes in each generated token.
     */
    private static final int TOKEN_LENGTH = 32;

    private static final Key2 RESET_TOKEN = Key2.of("RESET_TOKEN", "TOKEN");

    private static final Logger LOGGER = LoggerFactory.getLogger(PasswordResetTokenManager.class);

    private final ComponentName admin;
    private final ScreenPasscodeManager screenPasscodeManager;
    private final KeyguardManager keyguardManager;
    private final SettingsStore settingsStorage;
    private final PasswordResetTokenDeviceStorage passwordResetTokenDeviceStorage;

    @Inject
    public PasswordResetTokenManager(final ScreenPasscodeManager screenPasscodeManager, @Admin final ComponentName admin, final KeyguardManager keyguardManager,
            final SettingsStore settingsStorage, final PasswordResetTokenDeviceStorage passwordResetTokenDeviceStorage) {
        this.admin = admin;
        this.screenPasscodeManager = screenPasscodeManager;
        this.keyguardManager = keyguardManager;
        this.settingsStorage = settingsStorage;
        this.passwordResetTokenDeviceStorage = passwordResetTokenDeviceStorage;
    }

    public byte[] getPasswordResetToken() {
        // An entry that is absent or not readable as bytes yields an empty array, which
        // isTokenProvisioningRequired treats as no token.
        return settingsStorage.getEntry(RESET_TOKEN).getValue(byte[].class)
                .or(new byte[0]);
    }

    public boolean isTokenNotActive() {
        return !screenPasscodeManager.isResetPasswordTokenActive(admin);
    }

    public boolean provisionResetToken() {
        byte[] token = generateToken();
        boolean isSuccess = false;
        try {
            // A SecurityException is logged and treated as failure, so nothing is stored; other
            // runtime exceptions propagate to the caller.
            isSuccess = screenPasscodeManager.setResetPasswordToken(admin, token);
        } catch (SecurityException e) {
            LOGGER.error("Device Owner is not set {}", e.getMessage());
        }

        // Writing only after acceptance means a token the platform rejected is never stored.
        if (isSuccess) {
            writeToken(token);
        }

        LOGGER.debug("Provision a new password reset token. isSuccess {}", isSuccess);
        return isSuccess;
    }

    public boolean isTokenActivationAvailable() {
        return keyguardManager.isDeviceSecure();
    }

    public boolean isTokenProvisioningRequired() {
        return getPasswordResetToken().length == 0;
    }

    public void updateTokenInDeviceStorageIfRequired() {
        byte[] token = getPasswordResetToken();

        if (token.length == 0) {
            // With nothing in settings, the device-storage copy is left as it is.
            return; //No token stored, cannot update
        }

        passwordResetTokenDeviceStorage.updateTokenIfRequired(token);
    }

    private void writeToken(final byte[] token) {
        LOGGER.debug("Store token to the settings");
        // The settings store is written before device storage. The token is always 32 bytes here,
        // so the empty-token check in saveToken never skips the write.
        settingsStorage.updateEntry(RESET_TOKEN, SettingValue.fromBytes(token));
        passwordResetTokenDeviceStorage.saveToken(token);
    }

    private static byte[] generateToken() {
        byte[] resetTokenData = new byte[TOKEN_LENGTH];
        // A fresh SecureRandom is created on every call, and each token comes from its own random
        // fill.
        new SecureRandom().nextBytes(resetTokenData);
        return resetTokenData;
    }
}
