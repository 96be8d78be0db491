package net.quaritor.mobicontrol.schedule;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The agent's scheduler of timed jobs and its clock.
 */
@ModuleFlags(enabled = true)
@ModuleName("schedule")
public class ScheduleModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(Scheduler.class).to(ExecutorScheduler.class);
        bind(ScheduleClock.class).in(Singleton.class);
        bind(ScheduleManager.class).in(Singleton.class);
    }
}
