package net.quaritor.mobicontrol.androidplus.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;

/**
 * Secure-settings calls the "Android Plus" agent may make because it is signed with the platform key. Since
 * Android 4.2 device-wide settings live in the global table: a setting the global table holds is read and
 * written there, any other in the secure table.
 */
public class AndroidPlusSettingsClient {

    private final Context context;

    public AndroidPlusSettingsClient(final Context context) {
        this.context = context;
    }

    /**
     * @return the value, or null when the setting is not set
     */
    public String getSecureSetting(final String name) {
        final String global = Settings.Global.getString(getContentResolver(), name);
        return global != null ? global : Settings.Secure.getString(getContentResolver(), name);
    }

    /**
     * @throws AndroidPlusException when the platform refuses the write
     */
    public void putSecureSetting(final String name, final String value) throws AndroidPlusException {
        final boolean written;
        try {
            if (Settings.Global.getString(getContentResolver(), name) != null) {
                written = Settings.Global.putString(getContentResolver(), name, value);
            } else {
                written = Settings.Secure.putString(getContentResolver(), name, value);
            }
        } catch (final RuntimeException e) {
            throw new AndroidPlusException("Failed to write secure setting " + name, e);
        }
        if (!written) {
            throw new AndroidPlusException("Secure setting " + name + " was not written", null);
        }
    }

    private ContentResolver getContentResolver() {
        return context.getContentResolver();
    }
}
