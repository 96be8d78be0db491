package net.quaritor.mobicontrol.newenrollment.delta;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known and the new
 * enrollment's bindings are held by its named modules, so it binds nothing: the smallest module
 * the registry accepts.
 */
@ModuleName("new-enrollment-delta-kilo")
public class KiloModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
