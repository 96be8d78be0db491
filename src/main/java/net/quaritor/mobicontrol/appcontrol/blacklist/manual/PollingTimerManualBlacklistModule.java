package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * Binds the soft blacklist that polls the activity in front: the checker, the stored profiles,
 * the polling task and its scheduler, and the manager subclasses may replace.
 */
@ModuleFlags(enabled = true)
@ModuleName("manual-blacklist")
public class PollingTimerManualBlacklistModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ManualBlacklistChecker.class).in(Singleton.class);
        bind(ManualBlacklistHandler.class).to(ManualBlacklistChecker.class);
        bind(ManualBlacklistStorage.class).to(DefaultManualBlacklistStorage.class).in(Singleton.class);
        bind(ScheduledTaskHelper.class).in(Singleton.class);
        bind(PollActivitiesTask.class).in(Singleton.class);
        bindManualBlacklistManager();
    }

    protected void bindManualBlacklistManager() {
        bind(ManualBlacklistManager.class).to(TimerPollingManualBlacklistManager.class).in(Singleton.class);
    }
}
