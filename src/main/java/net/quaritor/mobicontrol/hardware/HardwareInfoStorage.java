/*
 * Persists the device's Wi-Fi MAC address in the SettingsStore under the
 * HardwareInfo/WifiMacAddress key and reads it back.
 */
package net.quaritor.mobicontrol.hardware;

import javax.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class HardwareInfoStorage {
    private static final Key2 MAC_ADDRESS_KEY = Key2.of("HardwareInfo", "WifiMacAddress");
    private static final String DEFAULT_MAC_ADDRESS = "";

    private final SettingsStore settings;
    private final Logger2 logger;

    @Inject
    public HardwareInfoStorage(SettingsStore settings, Logger2 logger) {
        this.settings = settings;
        this.logger = logger;
    }

    public String getMacAddress() {
        // An entry without a string value yields DEFAULT_MAC_ADDRESS, an empty string, so callers
        // get empty rather than null.
        return settings.getEntry(MAC_ADDRESS_KEY).getString().or(DEFAULT_MAC_ADDRESS);
    }

    public void setMacAddress(String macAddress) {
        logger.debug("[HardwareInfoStorage][setMacAddressInStorage] mac address:%s", macAddress);
        // Overwrites any stored value; the address is also written to the debug log.
        settings.updateEntry(MAC_ADDRESS_KEY, SettingValue.fromString(macAddress));
    }

}
