/*
 * Base Guice module that binds the settings name under PersistentPath and the database version 28
 * under StorageDirectory, plus the settings storage and DatabaseBackupManager as singletons. The
 * storage modules extend it and call super.configure before adding their own bindings.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.storage.db.DefaultSettingsStorage;
import net.quaritor.mobicontrol.storage.db.SettingsStorage;

public abstract class SettingsModule extends AbstractModule {
    public static final String SETTINGS_NAME = "settings";

    public static final Integer DATABASE_VERSION = 28;

    @Override
    protected void configure() {
        bind(String.class).annotatedWith(PersistentPath.class).toInstance(SETTINGS_NAME);
        bind(Integer.class).annotatedWith(StorageDirectory.class).toInstance(DATABASE_VERSION);
        bind(SettingsStorage.class).to(DefaultSettingsStorage.class).in(Singleton.class);
        bind(DatabaseBackupManager.class).in(Singleton.class);
    }
}
