package net.quaritor.mobicontrol.settingscontrol;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Any device: the settings can be read; an agent without platform privileges cannot write them.
 */
public class GenericSecureSettingsManager implements SecureSettingsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(GenericSecureSettingsManager.class);

    protected final Context context;

    @Inject
    public GenericSecureSettingsManager(final Context context) {
        this.context = context;
    }

    protected ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    @Override
    public String getSecureString(final String name) {
        return Settings.Secure.getString(getContentResolver(), name);
    }

    @Override
    public boolean putSecureString(final String name, final String value) {
        LOGGER.warn("cannot write secure setting {}: not permitted", name);
        return false;
    }
}
