package net.quaritor.mobicontrol.settingscontrol;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.inject.Inject;

/**
 * Android 6.0 and later: the secure settings can be written once WRITE_SECURE_SETTINGS has been
 * granted to the agent (by the device owner or over adb).
 */
public class Generic60SecureSettingsManager extends GenericSecureSettingsManager {

    @Inject
    public Generic60SecureSettingsManager(final Context context) {
        super(context);
    }

    @Override
    public boolean putSecureString(final String name, final String value) {
        if (context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            return super.putSecureString(name, value);
        }
        return Settings.Secure.putString(getContentResolver(), name, value);
    }
}
