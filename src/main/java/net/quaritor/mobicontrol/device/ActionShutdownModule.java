/*
 * Guice module named device-shutdown that binds DeviceShutdownManager to ActionShutdownRequester
 * in singleton scope, so every injection point in one injector shares one requester.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Bind Device Shutdown related Classes
 */
@ModuleFlags(enabled = true)
@ModuleName("device-shutdown")
public class ActionShutdownModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(DeviceShutdownManager.class).to(ActionShutdownRequester.class).in(Singleton.class);
    }
}
