package net.quaritor.mobicontrol.connectivity;

import javax.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Whether the device may reach the deployment server over its current network: not over a Wi-Fi
 * network whose SSID the server listed as blocked (Comm/BlockedSsids, comma separated).
 */
public class DeviceStateService {

    static final Key2 BLOCKED_SSIDS_KEY = Key2.of("Comm", "BlockedSsids");
    private static final String SEPARATOR = ",";
    private static final String QUOTE = "\"";

    private final SettingsStore settings;
    private final NetworkInfoProvider2 networkInfo;

    @Inject
    public DeviceStateService(final SettingsStore settings, final NetworkInfoProvider2 networkInfo) {
        this.settings = settings;
        this.networkInfo = networkInfo;
    }

    public boolean isOnAllowedNetwork() {
        final SettingValue blocked = settings.getEntry(BLOCKED_SSIDS_KEY);
        final String ssid = unquote(networkInfo.getSsid());
        if (ssid == null || ssid.isEmpty()) {
            return true;
        }
        for (final String entry : blocked.getString().or("").split(SEPARATOR)) {
            if (unquote(entry.trim()).equals(ssid)) {
                return false;
            }
        }
        return true;
    }

    /** The platform reports a Wi-Fi SSID in quotes. */
    private static String unquote(final String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith(QUOTE) && ssid.endsWith(QUOTE)) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
