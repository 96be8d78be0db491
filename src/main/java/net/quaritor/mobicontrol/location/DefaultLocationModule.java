package net.quaritor.mobicontrol.location;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Enabled by default. Binds the tracker to the platform LocationManager provider.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "lbs-provider")
public class DefaultLocationModule extends AbstractModule {
	@Override
    protected void configure() {
        bind(LocationTracker.class).to(LocationManagerProvider.class);
    }
}
