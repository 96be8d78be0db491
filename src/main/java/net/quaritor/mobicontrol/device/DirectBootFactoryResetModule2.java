/*
 * Same binding under the same module name as DirectBootFactoryResetManagerModule,
 * DeviceWipeManager to a singleton DevicePolicyWipeManager, but this variant carries the AfwReady
 * marker.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ModuleName;

@AfwReady
@ModuleName(value = "direct-boot-device-factory-reset-manager")
public class DirectBootFactoryResetModule2 extends AbstractModule{
    @Override
    protected final void configure() {
        bind(DeviceWipeManager.class).to(DevicePolicyWipeManager.class).in(Singleton.class);
    }
}
