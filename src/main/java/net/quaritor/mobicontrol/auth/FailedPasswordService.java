package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the number of failed screen unlock attempts the platform reports; a successful unlock
 * clears it.
 */
public class FailedPasswordService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FailedPasswordService.class);
    static final Key2 FAILED_ATTEMPTS_KEY = Key2.of("Auth", "FailedPasswordAttempts");

    private final DevicePolicyManager devicePolicyManager;
    private final SettingsStore settingsStore;

    @Inject
    public FailedPasswordService(final DevicePolicyManager devicePolicyManager, final SettingsStore settingsStore) {
        this.devicePolicyManager = devicePolicyManager;
        this.settingsStore = settingsStore;
    }

    public void onPasswordFailed() {
        final int attempts = devicePolicyManager.getCurrentFailedPasswordAttempts();
        LOGGER.warn("Screen unlock failed, {} failed attempts", attempts);
        settingsStore.updateEntry(FAILED_ATTEMPTS_KEY, SettingValue.fromInt(attempts));
    }

    public void onPasswordSucceeded() {
        settingsStore.removeEntry(FAILED_ATTEMPTS_KEY);
    }

    public int getFailedAttempts() {
        return settingsStore.getEntry(FAILED_ATTEMPTS_KEY).getInteger().or(0);
    }
}
