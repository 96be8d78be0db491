package net.quaritor.comm;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Records the package files the deployment server pushed to the device.
 */
public final class AppPackages {

    /** The last package file received completely. */
    public static final Key2 LAST_RECEIVED = Key2.of("Packages", "LastReceived");

    private AppPackages() {
    }

    public static void apply(final SettingsStore settings, final String arcFileName) {
        settings.updateEntry(LAST_RECEIVED, SettingValue.fromString(arcFileName));
    }
}
