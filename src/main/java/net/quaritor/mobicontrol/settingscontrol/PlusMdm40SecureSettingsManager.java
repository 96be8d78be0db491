package net.quaritor.mobicontrol.settingscontrol;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

/**
 * The platform-signed agent writes the secure settings directly.
 */
public class PlusMdm40SecureSettingsManager extends GenericSecureSettingsManager {

    @Inject
    public PlusMdm40SecureSettingsManager(final Context context) {
        super(context);
    }

    @Override
    public boolean putSecureString(final String name, final String value) {
        return Settings.Secure.putString(getContentResolver(), name, value);
    }
}
