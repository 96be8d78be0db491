package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link Preferences} kept in device-protected storage, so they can be read before the user first
 * unlocks the device (direct boot).
 */
public class DeviceProtectedStore implements Preferences {

    private static final String DEFAULT_SUFFIX = "_preferences";

    private final SharedPreferences preferences;

    /**
     * The default store, named like the platform's default preferences ("package_preferences").
     */
    public DeviceProtectedStore(final Context context) {
        this(context.getPackageName() + DEFAULT_SUFFIX, context);
    }

    public DeviceProtectedStore(final String name, final Context context) {
        preferences = context.createDeviceProtectedStorageContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public long getLong(final String key, final long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public Set<String> getStringSet() {
        return new HashSet<>(preferences.getAll().keySet());
    }

    @Override
    public void apply(final PreferencesEditor editor) {
        editor.applyTo(preferences.edit()).apply();
    }

    @Override
    public boolean commit(final PreferencesEditor editor) {
        return editor.applyTo(preferences.edit()).commit();
    }
}
