/*
 * Guice module named direct-boot-device-factory-reset-manager that binds DeviceWipeManager to a
 * singleton DevicePolicyWipeManager; configure is final, so subclasses cannot alter the binding.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Guice module for device wipe manager.
 */
@ModuleName(value = "direct-boot-device-factory-reset-manager")
public class DirectBootFactoryResetManagerModule extends AbstractModule {
    @Override
    protected final void configure() {
        bind(DeviceWipeManager.class).to(DevicePolicyWipeManager.class).in(Singleton.class);
    }
}
