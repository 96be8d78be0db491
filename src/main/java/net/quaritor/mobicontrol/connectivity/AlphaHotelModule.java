package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry; the connectivity bindings are made by the other modules of this
 * package, so it binds nothing.
 */
@ModuleName("connectivity-alpha-hotel")
public class AlphaHotelModule extends AbstractModule {
    @Override
    protected void configure() {
        // nothing left to bind
    }
}
