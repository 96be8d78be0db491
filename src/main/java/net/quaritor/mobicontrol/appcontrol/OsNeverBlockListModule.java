package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * Declares the never-block list named "os never block list" that BaseNeverBlockListManager reads:
 * the
 * platform's own packages, which application control must never block.
 */
@ModuleFlags(enabled = true)
@ModuleName("never-block-list-os")
public class OsNeverBlockListModule extends AbstractModule {

    @Override
    protected void configure() {
        final Multibinder<String> items = Multibinder.newSetBinder(binder(), String.class, Names.named("os never block list"));
        items.addBinding().toInstance("android");
        items.addBinding().toInstance("com.android.systemui");
    }
}
