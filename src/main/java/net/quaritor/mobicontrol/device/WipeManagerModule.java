/*
 * Guice module named device-wipe-manager, like DeviceWipeManagerModule, that binds
 * DeviceWipeManager to one shared DefaultWipeManager; configure is final, so subclasses cannot
 * change it.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Guice module for device wipe manager.
 */
@SuppressWarnings("PMD")
@ModuleName(value = "device-wipe-manager")
public class WipeManagerModule extends AbstractModule {
    @Override
    protected final void configure() {
        bind(DeviceWipeManager.class).to(DefaultWipeManager.class).in(Singleton.class);
    }
}
