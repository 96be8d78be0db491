/*
 * Guice module base that adds three things to the settings bindings: a storage root directory, the
 * persistence implementation and the package storage bindings, all as singletons. configure calls
 * the two protected hooks after the parent's bindings. Subclasses can therefore override
 * bindStorageRoot or bindPersistence to replace just that part.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Singleton;

import java.io.File;

import net.quaritor.mobicontrol.packager.DefaultPackageRepository;
import net.quaritor.mobicontrol.packager.DefaultPackageStorage;
import net.quaritor.mobicontrol.packager.PackageRepository;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.mobicontrol.payload.ZebraCertificateReinstallListener;

public abstract class DefaultStorageModule extends SettingsModule {
    @Override
    protected void configure() {
        super.configure();
        bindStorageRoot();
        bindPersistence();

        bind(ZebraCertificateReinstallListener.class).in(Singleton.class);
        bind(PackageStorage.class).to(DefaultPackageStorage.class).in(Singleton.class);
        bind(PackageRepository.class).to(DefaultPackageRepository.class).in(Singleton.class);
    }

    protected void bindStorageRoot() {
        // The root is bound as a String qualified by ParentDirectory; File.getPath drops the
        // trailing separator, so the injected value is /enterprise/usr/mobicontrol.
        bind(String.class).annotatedWith(ParentDirectory.class).toInstance(new File("/enterprise/usr/mobicontrol/").getPath());
    }

    protected void bindPersistence() {
        // Both are singletons, so every injection of Persistence or PersistenceMigrator shares one
        // instance.
        bind(Persistence.class).to(PersistenceManager.class).in(Singleton.class);
        bind(PersistenceMigrator.class).in(Singleton.class);
    }
}
