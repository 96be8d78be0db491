/*
 * Binds DeviceWipeManager to one shared InternalStorageWipeManager, whose internal wipe sends the
 * MASTER_CLEAR broadcast, for devices meeting the vendor requirements listed on the class.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Module for factory reset on AFW device in direct boot mode.
 */
@AfwReady
@ComponentSpecAnnotation(requirements = {Vendor.ADVANTECH, Vendor.CASIO})
@ModuleName(value = "direct-boot-device-factory-reset-manager")
public class DirectBootFactoryResetModule extends AbstractModule {

    @Override
    protected void configure() {
        // Because of the Singleton scope, every injection of DeviceWipeManager shares one manager
        // and its injected context.
        bind(DeviceWipeManager.class).to(InternalStorageWipeManager.class).in(Singleton.class);
    }
}
