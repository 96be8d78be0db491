/*
 * Guice module named device that adds to the base device bindings a DeviceInfo served by a
 * singleton DeviceInfoImpl.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("device")
public class DeviceModule extends BaseDeviceModule {
    @Override
    protected void configure() {
        super.configure();
        bind(DeviceInfo.class).to(DeviceInfoImpl.class).in(Singleton.class);
    }
}
