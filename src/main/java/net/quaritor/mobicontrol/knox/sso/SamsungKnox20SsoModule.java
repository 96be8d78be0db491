package net.quaritor.mobicontrol.knox.sso;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("knox-sso-samsung-knox20-sso")
public class SamsungKnox20SsoModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
