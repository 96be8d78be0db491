package net.quaritor.mobicontrol.settingscontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;
import net.quaritor.mobicontrol.androidplus.settings.AndroidPlusSettingsClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Android Plus agents (MDM 11.6, Android 6.0 and later): the secure settings are read and written through
 * the platform-signed settings client.
 */
public class SotiAndroidPlus116SecureSettingsManager implements SecureSettingsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SotiAndroidPlus116SecureSettingsManager.class);

    private final AndroidPlusSettingsClient settingsClient;

    @Inject
    public SotiAndroidPlus116SecureSettingsManager(final AndroidPlusSettingsClient settingsClient) {
        this.settingsClient = settingsClient;
    }

    @Override
    public String getSecureString(final String name) {
        return settingsClient.getSecureSetting(name);
    }

    @Override
    public boolean putSecureString(final String name, final String value) {
        try {
            settingsClient.putSecureSetting(name, value);
            return true;
        } catch (final AndroidPlusException e) {
            LOGGER.warn("cannot write secure setting {}", name, e);
            return false;
        }
    }
}
