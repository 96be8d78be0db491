/*
 * Guice module named device-wipe-manager, marked AfwReady, that makes DeviceWipeManager resolve to
 * one shared ManagedWipeManager; configure is final, so subclasses cannot change it.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ModuleName;

@AfwReady
@ModuleName(value = "device-wipe-manager")
public class DeviceWipeManagerModule extends AbstractModule {
    @Override
    protected final void configure() {
        bind(DeviceWipeManager.class).to(ManagedWipeManager.class).in(Singleton.class);
    }
}
