package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("featurecontrol-hotel")
public class HotelModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
