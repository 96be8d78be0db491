package net.quaritor.mobicontrol.wifi.ap;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("wifi-ap-wifi-ap-manager")
public class WifiApManagerModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
