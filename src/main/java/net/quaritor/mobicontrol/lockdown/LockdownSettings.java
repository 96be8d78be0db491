package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The lockdown state kept in the "Lockdown" settings section: whether the policy turns lockdown on,
 * whether the device is locked down now, the auto-launch delay, and the kiosk profile in use (its
 * name and template page).
 */
public class LockdownSettings {
    private static final String SECTION = "Lockdown";
    static final Key2 ENABLED = Key2.of(SECTION, "Enabled");
    static final Key2 ACTIVE = Key2.of(SECTION, "Active");
    static final Key2 AUTO_LAUNCH_DELAY = Key2.of(SECTION, "AutoLaunchDelay");
    static final Key2 PROFILE_NAME = Key2.of(SECTION, "ProfileName");
    static final Key2 PROFILE_PATH = Key2.of(SECTION, "ProfilePath");

    private final SettingsStore settingsStore;

    @Inject
    public LockdownSettings(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public boolean isEnabled() {
        return settingsStore.getEntry(ENABLED).getBoolean().or(false);
    }

    public void setEnabled(final boolean enabled) {
        settingsStore.updateEntry(ENABLED, SettingValue.of(enabled));
    }

    public boolean isActive() {
        return settingsStore.getEntry(ACTIVE).getBoolean().or(false);
    }

    public void setActive(final boolean active) {
        settingsStore.updateEntry(ACTIVE, SettingValue.of(active));
    }

    /**
     * @return milliseconds, 0 when not set.
     */
    public long getAutoLaunchDelay() {
        return settingsStore.getEntry(AUTO_LAUNCH_DELAY).getLong().or(0L);
    }

    public String getProfileName() {
        return settingsStore.getEntry(PROFILE_NAME).getString().orNull();
    }

    /**
     * @return the file of the template page, or null when no profile is set.
     */
    public String getProfilePath() {
        return settingsStore.getEntry(PROFILE_PATH).getString().orNull();
    }

    public void setProfile(final String name, final String path) {
        settingsStore.updateEntry(PROFILE_NAME, SettingValue.of(name));
        settingsStore.updateEntry(PROFILE_PATH, SettingValue.of(path));
    }
}
