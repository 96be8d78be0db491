/*
 * Small string key-value store kept in the preferences named NATIVE. The preferences are opened
 * once from the factory at construction and shared by put and get.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

public class NativeSettingsStore {

    private static final String NATIVE_STORE_NAME = "NATIVE";

    private final Preferences store;

    @Inject
    public NativeSettingsStore(final PreferencesFactory storeFactory) {
        store = storeFactory.getPreferences(NATIVE_STORE_NAME);
    }

    public void put(final String key, final String value) {
        store.apply(new PreferencesEditor(false).putString(key, value));
    }

    /**
     * The caller's default is passed through to the preferences lookup.
     */
    public String get(final String key, final String defaultValue) {
        return store.getString(key, defaultValue);
    }

}
