package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Network statistics from API 26: also metered and roaming state.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 26)
@ModuleName("network-stats")
public class UniformModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NetworkStatsSource.class).to(MeteredStatsReader.class);
    }
}
