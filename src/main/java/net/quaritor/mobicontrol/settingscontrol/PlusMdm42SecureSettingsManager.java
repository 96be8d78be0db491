package net.quaritor.mobicontrol.settingscontrol;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

/**
 * Android 4.2 moved device-wide settings from the secure table to the global one: a setting the
 * global table holds is read and written there.
 */
public class PlusMdm42SecureSettingsManager extends PlusMdm40SecureSettingsManager {

    @Inject
    public PlusMdm42SecureSettingsManager(final Context context) {
        super(context);
    }

    @Override
    public String getSecureString(final String name) {
        final String global = Settings.Global.getString(getContentResolver(), name);
        return global != null ? global : super.getSecureString(name);
    }

    @Override
    public boolean putSecureString(final String name, final String value) {
        if (Settings.Global.getString(getContentResolver(), name) != null) {
            return Settings.Global.putString(getContentResolver(), name, value);
        }
        return super.putSecureString(name, value);
    }
}
