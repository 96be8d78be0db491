package net.quaritor.mobicontrol.schedule;

import com.google.inject.Inject;

/**
 * Adds, finds and removes scheduled jobs by schedule name, on the agent's {@link Scheduler}.
 */
public class ScheduleManager {

    private final Scheduler scheduler;

    @Inject
    public ScheduleManager(final Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void addSchedule(final Schedule schedule, final ScheduleListener listener) {
        scheduler.schedule(schedule, listener);
    }

    public boolean hasSchedule(final String scheduleName) {
        return scheduler.isScheduled(scheduleName);
    }

    public void removeSchedule(final String scheduleName) {
        scheduler.cancel(scheduleName);
    }
}
