package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The password policy the server sent, in the "Auth" settings section: quality (settings
 * numbering), minimum length and the id of the payload that carried it.
 */
public class PasswordPolicyStorage {
    private static final String SECTION = "Auth";
    private static final Key2 QUALITY_KEY = Key2.of(SECTION, "PasswordQuality");
    private static final Key2 MIN_LENGTH_KEY = Key2.of(SECTION, "MinPasswordLength");
    private static final Key2 PAYLOAD_TYPE_ID_KEY = Key2.of(SECTION, "PayloadTypeId");

    private final SettingsStore settingsStore;
    private final PasswordQualityManager qualityManager;

    @Inject
    public PasswordPolicyStorage(final SettingsStore settingsStore, final PasswordQualityManager qualityManager) {
        this.settingsStore = settingsStore;
        this.qualityManager = qualityManager;
    }

    public boolean isPolicyAvailable() {
        return settingsStore.getEntry(QUALITY_KEY).getInteger().isPresent();
    }

    /**
     * The stored policy, or the default one when none is stored.
     */
    public PasswordPolicy read() throws PasswordPolicyException {
        if (!isPolicyAvailable()) {
            return createDefault();
        }
        final int quality = settingsStore.getEntry(QUALITY_KEY).getInteger().get();
        final int minLength = settingsStore.getEntry(MIN_LENGTH_KEY).getInteger().or(0);
        return new PasswordPolicy(qualityManager.fromSettingsQuality(quality), minLength);
    }

    public void write(final PasswordPolicy policy, final int payloadTypeId) {
        settingsStore.updateEntry(QUALITY_KEY, SettingValue.fromInt(policy.getPasswordQuality().getSettingsQuality()));
        settingsStore.updateEntry(MIN_LENGTH_KEY, SettingValue.fromInt(policy.getMinimumLength()));
        settingsStore.updateEntry(PAYLOAD_TYPE_ID_KEY, SettingValue.fromInt(payloadTypeId));
    }

    /**
     * The policy of a device without one: no quality and no length asked for.
     */
    public PasswordPolicy createDefault() {
        return new PasswordPolicy(DefaultPasswordQuality.UNSPECIFIED, 0);
    }

    public void cleanup() {
        settingsStore.removeGroup(SECTION);
    }

    public int getPayloadTypeId() {
        return settingsStore.getEntry(PAYLOAD_TYPE_ID_KEY).getInteger().or(0);
    }
}
