/*
 * Expands %personalized_device_name% to the name the provider derives from the secure settings
 * manager. The class is a Guice singleton, so KeyHolder and any other injection point share one
 * instance.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.DeviceNameProvider;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;

/**
 * Returns the customized device name from secure settings.
 */
@Singleton
public class PersonalizedDeviceNameMacro extends EventListener {

    private final SecureSettingsManager secureSettingsManager;
    private final DeviceNameProvider nameProvider;

    @Inject
    public PersonalizedDeviceNameMacro(SecureSettingsManager secureSettingsManager, DeviceNameProvider nameProvider) {
        super("personalized_device_name");
        this.secureSettingsManager = secureSettingsManager;
        this.nameProvider = nameProvider;
    }

    @Override
    public String getValue() {
        final String deviceName = nameProvider.getDeviceName(secureSettingsManager);
        // A null name is replaced with the fixed text NO DEVICE NAME, so a null from the provider
        // never expands to empty text.
        return deviceName == null ? "NO DEVICE NAME" : deviceName;
    }
}
