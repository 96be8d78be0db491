package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentSpecAnnotation(requirements = Vendor.HONEYWELL)
@ModuleName("never-block-list-honeywell")
public class HoneywellNeverBlockListModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
