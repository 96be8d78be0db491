/*
 * Guice module for the storage feature, annotated for the listed Motorola device models and the
 * Motorola vendor requirement. It keeps the settings bindings from SettingsModule and binds the
 * storage root and Persistence to PersistentStorageRelocator. It also binds the vendor-specific
 * package storage, package repository and certificate reinstall listener, each as a singleton.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Singleton;

import java.io.File;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.packager.MotorolaPackageRepository;
import net.quaritor.mobicontrol.packager.MotorolaPackageStorage;
import net.quaritor.mobicontrol.packager.PackageRepository;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.mobicontrol.payload.MotorolaCertificateReinstallListener;
import net.quaritor.mobicontrol.storage.db.MotorolaStorageSupport;

@ComponentModulesAnnotation(features = {DeviceModel.MOTOROLA_MX10, DeviceModel.MOTOROLA_MX11, DeviceModel.MOTOROLA_MX12, DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321})
@ComponentSpecAnnotation(requirements = Vendor.MOTOROLA)
@ModuleName(value = "storage")
public class MotorolaStorageModule extends SettingsModule {
    @Override
    protected void configure() {
        super.configure();
        // Same root as the default module; PersistentStorageRelocator uses it as its persistent
        // path and enables persistence only when it starts with /enterprise, which this value
        // does.
        bind(String.class).annotatedWith(ParentDirectory.class).toInstance(new File("/enterprise/usr/mobicontrol/").getPath());
        // No PersistenceMigrator is bound here; the relocator does the copying, linking and
        // ownership work itself.
        bind(Persistence.class).to(PersistentStorageRelocator.class).in(Singleton.class);
        bind(MotorolaStorageSupport.class).in(Singleton.class);
        bind(PackageStorage.class).to(MotorolaPackageStorage.class).in(Singleton.class);
        bind(PackageRepository.class).to(MotorolaPackageRepository.class).in(Singleton.class);

        bind(MotorolaCertificateReinstallListener.class).in(Singleton.class);
    }
}
