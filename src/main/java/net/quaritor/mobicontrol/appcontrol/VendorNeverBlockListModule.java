package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * Declares the never-block list named "vendor never block list" that BaseNeverBlockListManager
 * reads; vendor
 * modules add to it.
 */
@ModuleFlags(enabled = true)
@ModuleName("never-block-list-vendor")
public class VendorNeverBlockListModule extends AbstractModule {

    @Override
    protected void configure() {
        Multibinder.newSetBinder(binder(), String.class, Names.named("vendor never block list"));
    }
}
