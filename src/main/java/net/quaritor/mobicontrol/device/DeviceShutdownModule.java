/*
 * Guice module named device-shutdown, marked with minor component version 26, that binds
 * DeviceShutdownManager to one shared InternalShutdownRequester, the variant using the internal
 * shutdown action.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Bind Device Shutdown related Classes
 */
@ComponentVersionAnnotation(
    minor = 26
)
@ModuleName("device-shutdown")
public class DeviceShutdownModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(DeviceShutdownManager.class).to(InternalShutdownRequester.class).in(Singleton.class);
    }

}
