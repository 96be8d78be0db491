package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;

/**
 * The name the user gave the device, which the platform keeps as the device's Bluetooth name in the secure
 * settings.
 */
public class DeviceNameProvider {

    static final String DEVICE_NAME_SETTING = "bluetooth_name";

    /**
     * @return the personalized name, null when none is set
     */
    public String getDeviceName(final SecureSettingsManager secureSettingsManager) {
        return secureSettingsManager.getSecureString(DEVICE_NAME_SETTING);
    }
}
