package net.quaritor.mobicontrol.wifi.ap;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("wifi-ap-enterprise-wifi-ap-manager80")
public class EnterpriseWifiApManager80Module extends AbstractModule {

    @Override
    protected void configure() {
    }
}
