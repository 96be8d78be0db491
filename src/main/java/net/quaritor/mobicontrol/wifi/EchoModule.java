package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("wifi-echo")
public class EchoModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
