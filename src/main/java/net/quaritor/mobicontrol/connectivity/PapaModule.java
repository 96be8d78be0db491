package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Network statistics from API 24: also per socket tag.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 24)
@ModuleName("network-stats")
public class PapaModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NetworkStatsSource.class).to(UidTagStatsReader.class);
    }
}
