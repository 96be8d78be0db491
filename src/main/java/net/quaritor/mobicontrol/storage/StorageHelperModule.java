/*
 * Guice module that binds DatabaseConfig to DefaultDatabaseConfig and StorageHelper as singletons.
 * Every class injected with DatabaseConfig, such as DatabaseBackupManager, therefore receives the
 * same instance.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;

@ModuleFlags(enabled = true)
@ModuleName(value = "storage-helper")
public class StorageHelperModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(DatabaseConfig.class).to(DefaultDatabaseConfig.class).in(Singleton.class);
        bind(StorageHelper.class).in(Singleton.class);
    }
}
