/*
 * Storage module variant, declared for one device feature and minor version, that inherits its
 * parent's configure and replaces two binding hooks. The parent-directory String comes from the
 * storage path provider instead of a fixed value. Persistence and PersistenceMigrator map to
 * PersistenceManager and TempBackupOwnership as singletons.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(features = {DeviceModel.ZEBRA_EMDK})
@ComponentVersionAnnotation(minor = 24)
@ModuleName(value = "storage")
public class ZebraEmdkStorageModule extends ZebraMx321StorageModule {

    @Override
    protected void bindStorageRoot() {
        // Unscoped provider binding, so Guice calls get for each injection and the path checks run
        // again each time.
        bind(String.class)
                .annotatedWith(ParentDirectory.class)
                .toProvider(ZebraAfwPersistentStoragePathProvider.class);
    }

    @Override
    protected void bindPersistence() {
        bind(Persistence.class).to(PersistenceManager.class).in(Singleton.class);
        bind(PersistenceMigrator.class).to(TempBackupOwnership.class).in(Singleton.class);
    }
}
