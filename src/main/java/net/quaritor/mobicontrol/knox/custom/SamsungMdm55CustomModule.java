package net.quaritor.mobicontrol.knox.custom;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry under this name. What it bound is not known, so it binds
 * nothing: the smallest module the registry accepts.
 */
@ModuleName("knox-custom-samsung-mdm55-custom")
public class SamsungMdm55CustomModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
