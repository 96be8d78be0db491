package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds the processor that applies the soft-blacklist profiles with the polling manager.
 */
@ModuleName("manual-blacklist-processor")
public class PollingManualBlacklistProcessorModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(BaseManualBlacklistProcessor.class).to(TimerPollingManualBlacklistProcessor.class);
    }
}
