/*
 * Implements PreferencesFactory over the injected Android Context, creating a DeviceProtectedStore
 * for either the default store or one identified by name.
 */
package net.quaritor.mobicontrol.storage;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.DeviceProtectedStore;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * Create persisted key-value storage.
 */
public class StorageFactory implements PreferencesFactory {

    private final Context context;

    @Inject
    public StorageFactory(final Context context) {
        this.context = context;
    }

    @Override
    public Preferences getDefaultPreferences() {
        return new DeviceProtectedStore(context);
    }

    @Override
    public Preferences getPreferences(final String name) {
        // A new store object is built on each call; nothing is cached here.
        return new DeviceProtectedStore(name, context);
    }
}
