package net.quaritor.mobicontrol.knox.smartcard;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("knox-smartcard-samsung-knox-cac-email")
public class SamsungKnoxCacEmailModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
