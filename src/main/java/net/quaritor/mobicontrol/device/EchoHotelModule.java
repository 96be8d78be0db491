package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("device-echo-hotel")
public class EchoHotelModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
