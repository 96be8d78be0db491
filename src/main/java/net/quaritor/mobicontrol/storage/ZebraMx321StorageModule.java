/*
 * Storage module variant, declared for one device feature and vendor requirement, that keeps every
 * DefaultStorageModule binding and adds a singleton storage helper.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.storage.helper.ZebraMx321StorageHelper;

@ComponentModulesAnnotation(features = {DeviceModel.ZEBRA_MX321})
@ComponentSpecAnnotation(requirements = {Vendor.ZEBRA})
@ModuleName(value = "storage")
public class ZebraMx321StorageModule extends DefaultStorageModule {

    @Override
    protected void configure() {
        // Parent bindings come first; the helper binding must not repeat one of them, since Guice
        // rejects a key bound twice.
        super.configure();

        bind(ZebraMx321StorageHelper.class).in(Singleton.class);
    }
}
