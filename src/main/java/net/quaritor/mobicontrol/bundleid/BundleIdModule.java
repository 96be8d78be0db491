/*
 * Registers BundleIdResolver with Guice as a singleton, so every injection point shares one
 * resolver; the module is marked enabled under the name "discovery".
 */
package net.quaritor.mobicontrol.bundleid;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "discovery")
public class BundleIdModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(BundleIdResolver.class).in(Singleton.class);
    }
}
