package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.StringUtils2;

public class DeviceLocationMacro extends EventListener {

    /**
     * This setting holds the raw location text; it may be absent.
     */
    public static final Key2 DEVICE_LOCATION_KEY = Key2.of("Device", "DevLocation");

    private final SettingsStore settingsStore;

    @Inject
    public DeviceLocationMacro(SettingsStore settingsStore) {
        super("mcdevicelocation");
        this.settingsStore = settingsStore;
    }

    @Override
    public String getValue() {
        // get location string from settings
        String location = settingsStore.getEntry(DEVICE_LOCATION_KEY).getString().or("");

        // A non-empty location is prefixed with a backslash: a stored a\b expands to \a\b.
        if (!StringUtils2.isEmpty(location)) {
            location = "\\" + location;
        }
        return location;
    }
}
