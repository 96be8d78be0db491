/*
 * Guice module that adds the shared storage bindings after the SettingsModule ones. It binds the
 * parent-directory String, the given ConfigurationSettings instance, and singleton data, file and
 * package storage.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.packager.DefaultPackageRepository;
import net.quaritor.mobicontrol.packager.DefaultPackageStorage;
import net.quaritor.mobicontrol.packager.PackageRepository;
import net.quaritor.mobicontrol.packager.PackageStorage;

import net.quaritor.mobicontrol.files.FileStorage;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.storage.helper.DataStorage;
import net.quaritor.mobicontrol.util.ConfigurationSettings;

@ModuleFlags(enabled = true)
@ModuleName(value = "storage")
public class StorageModule extends SettingsModule {
    /**
     * Injected when the module itself is built; it is both a binding target and the source of the
     * parent directory.
     */
    private final ConfigurationSettings settings;

    @Inject
    public StorageModule(final ConfigurationSettings settings) {
        this.settings = settings;
    }

    @Override
    protected void configure() {
        // Runs the SettingsModule bindings first. The parent directory bound below is computed
        // once, while configure runs, and stays fixed for the injector.
        super.configure();

        // Parent folder of the persistent path
        bind(String.class)
                .annotatedWith(ParentDirectory.class)
                .toInstance(settings.getPersistentPath().getParent());
        bind(ConfigurationSettings.class).toInstance(settings);
        // Concrete classes in singleton scope, so each injector shares one DataStorage and one
        // FileStorage.
        bind(DataStorage.class).in(Singleton.class);
        bind(FileStorage.class).in(Singleton.class);
        // Downloaded packages, as the vendor storage modules bind them.
        bind(PackageStorage.class).to(DefaultPackageStorage.class).in(Singleton.class);
        bind(PackageRepository.class).to(DefaultPackageRepository.class).in(Singleton.class);
    }
}
