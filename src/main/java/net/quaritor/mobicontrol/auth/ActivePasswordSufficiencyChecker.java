package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Whether the current screen password meets the policy. The platform is asked only after a
 * stricter policy was applied; once it answers yes, the password counts as sufficient again until
 * the next stricter policy.
 */
public class ActivePasswordSufficiencyChecker {
    private static final Key2 POTENTIALLY_INSUFFICIENT_KEY = Key2.of("Auth", "PasswordPotentiallyInsufficient");

    private final DevicePolicyManager devicePolicyManager;
    private final SettingsStore settingsStore;

    @Inject
    public ActivePasswordSufficiencyChecker(final DevicePolicyManager devicePolicyManager, final SettingsStore settingsStore) {
        this.devicePolicyManager = devicePolicyManager;
        this.settingsStore = settingsStore;
    }

    public boolean isActivePasswordSufficient() throws PasswordPolicyException {
        if (!settingsStore.getEntry(POTENTIALLY_INSUFFICIENT_KEY).getBoolean().or(false)) {
            return true;
        }
        try {
            final boolean sufficient = devicePolicyManager.isActivePasswordSufficient();
            if (sufficient) {
                setPasswordPotentiallyInsufficient(false);
            }
            return sufficient;
        } catch (final SecurityException e) {
            throw new PasswordPolicyException("Device admin may not check the password", e);
        }
    }

    public void setPasswordPotentiallyInsufficient(final boolean potentiallyInsufficient) {
        settingsStore.updateEntry(POTENTIALLY_INSUFFICIENT_KEY, SettingValue.fromBoolean(potentiallyInsufficient));
    }
}
