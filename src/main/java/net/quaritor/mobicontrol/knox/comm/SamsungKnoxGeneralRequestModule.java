package net.quaritor.mobicontrol.knox.comm;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("knox-comm-samsung-knox-general-request")
public class SamsungKnoxGeneralRequestModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
