package net.quaritor.mobicontrol.hardware;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * How the phone number is reported: as the line number stands, or formatted (E.164) with the
 * region taken from the network or from the SIM. Read from the "Device" settings section.
 */
public class NetworkPreference {

    private static final Key2 UNFORMATTED_PHONE_NUMBER_KEY = Key2.of("Device", "UseUnformattedPhoneNumber");
    private static final Key2 PREFER_NETWORK_REGION_KEY = Key2.of("Device", "PreferNetworkRegion");

    private final SettingsStore settings;

    @Inject
    public NetworkPreference(final SettingsStore settings) {
        this.settings = settings;
    }

    public boolean useUnformattedPhoneNumber() {
        return settings.getEntry(UNFORMATTED_PHONE_NUMBER_KEY).getBoolean().or(false);
    }

    public boolean preferNetworkRegion() {
        return settings.getEntry(PREFER_NETWORK_REGION_KEY).getBoolean().or(false);
    }
}
