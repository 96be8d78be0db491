package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Network statistics from API 30: also per tag and foreground state, with the default network status.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 30)
@ModuleName("network-stats")
public class YankeeModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NetworkStatsSource.class).to(UidTagStateStatsReader.class);
    }
}
