package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Network statistics from API 23: traffic per network and app.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 23)
@ModuleName("network-stats")
public class NovemberModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NetworkStatsSource.class).to(NetworkStatsReader.class);
    }
}
