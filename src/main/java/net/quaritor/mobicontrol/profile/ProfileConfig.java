package net.quaritor.mobicontrol.profile;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.storage.ConfigStore;

/**
 * The profile configuration kept in the settings store (the "SelfServe" section with the profiles
 * assigned to the device), carried whole in configuration backups.
 */
public class ProfileConfig extends ConfigStore {
    private static final String PROFILE_SECTION = "SelfServe";

    @Inject
    public ProfileConfig(final SettingsStore settingsStore) {
        super(settingsStore, PROFILE_SECTION);
    }
}
