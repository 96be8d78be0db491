package net.quaritor.mobicontrol.mdm;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The "license" module of devices without a vendor licence (the Samsung licence modules take the id
 * on Samsung devices). There is no licence to manage, so it binds nothing.
 */
@ModuleName("license")
public class LicenseModule extends AbstractModule {

    @Override
    protected void configure() {
        // nothing to bind
    }
}
