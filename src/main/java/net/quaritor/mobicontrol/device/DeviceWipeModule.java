/*
 * Binds DeviceWipeManager to one shared ExternalStorageWipeManager, which formats SD card mounts
 * before a reset when external storage is present, for devices matching Vendor.CASIO. configure is
 * final, so subclasses cannot change this binding.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentSpecAnnotation(requirements = Vendor.CASIO)
@ModuleName(value = "device-wipe-manager")
public class DeviceWipeModule extends AbstractModule {

    @Override
    protected final void configure() {
        bind(DeviceWipeManager.class).to(ExternalStorageWipeManager.class).in(Singleton.class);
    }

}
