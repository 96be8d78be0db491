/*
 * Guice module that keeps everything from PollingTimerManualBlacklistModule except the manager
 * binding, which it points at Generic50TimerPollingManualBlacklistManager as one shared instance.
 * The annotations enable it and give its version and name.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Injects Generic50TimerPollingManualBlacklistManager binding.
 * 
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(major = 21)
@ModuleName("manual-blacklist")
public class Generic50PollingTimerManualBlacklistModule extends PollingTimerManualBlacklistModule {
    @Override
    protected void bindManualBlacklistManager() {
        bind(ManualBlacklistManager.class).to(Generic50TimerPollingManualBlacklistManager.class).in(Singleton.class);
    }
}
