package net.quaritor.mobicontrol.schedule;

/**
 * Runs jobs at the times their schedules give, keyed by schedule name.
 */
public interface Scheduler {

    void schedule(Schedule schedule, ScheduleListener listener);

    void cancel(String scheduleName);

    boolean isScheduled(String scheduleName);
}
