package net.quaritor.mobicontrol.shareddevice;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * The shared-device (multi-user) state kept in the settings store: whether the policy configures
 * shared-device mode, whether the mode is active, and the user logged in, if any. Changes are
 * announced on "net.quaritor.mobicontrol.multiuser.configuration_changed".
 */
@Singleton
public class SharedDeviceManager {

    static final String SECTION = "SharedDevice";
    static final Key2 CONFIGURED = Key2.of(SECTION, "Configured");
    static final Key2 ACTIVE = Key2.of(SECTION, "Active");
    static final Key2 LOGGED_IN_USER = Key2.of(SECTION, "LoggedInUser");

    private final SettingsStore settingsStore;

    @Inject
    public SharedDeviceManager(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    /** Whether a shared-device configuration has been applied to the device. */
    public boolean isSharedDeviceConfigured() {
        return settingsStore.getEntry(CONFIGURED).getBoolean().or(false);
    }

    /** The kiosk's name for a configured shared device. */
    public boolean isEnabled() {
        return isSharedDeviceConfigured();
    }

    /** Whether shared-device mode is switched on: users must log in to use the device. */
    public boolean isSharedDeviceActive() {
        return isSharedDeviceConfigured() && settingsStore.getEntry(ACTIVE).getBoolean().or(false);
    }

    public boolean isUserLoggedIn() {
        return !settingsStore.getEntry(LOGGED_IN_USER).getString().or("").isEmpty();
    }

    /** Whether a user session runs in shared-device mode; until then the kiosk shows the login. */
    public boolean isSharedDeviceModeActive() {
        return isSharedDeviceActive() && isUserLoggedIn();
    }

    /** The title of the login entry: log out while a user is logged in, else log in. */
    public StringKey getLoginTitleKey() {
        return isUserLoggedIn() ? StringKey.SHARED_DEVICE_LOG_OUT : StringKey.SHARED_DEVICE_LOG_IN;
    }

    /** The label of the kiosk's shared-device button; the same login/logout title. */
    public StringKey getSharedDeviceLabelId() {
        return getLoginTitleKey();
    }
}
