package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.schedule.Scheduler;

/**
 * Schedules named tasks on the agent's {@link Scheduler}. The "when" argument is the repeat period in
 * milliseconds; the first run comes one period from the time the task is scheduled.
 */
public class ScheduledTaskFactoryImpl implements ScheduledTaskFactory {

    private final Scheduler scheduler;

    @Inject
    public ScheduledTaskFactoryImpl(final Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public ScheduledTaskHandle schedule(final String name, final String when, final Runnable task) {
        final long period = Long.parseLong(when.trim());
        final ScheduleListener listener = new ScheduleListener() {
            @Override
            public void execute() {
                task.run();
            }

            @Override
            public void onCancel() {
            }
        };
        final ScheduledTaskHandle handle = new ScheduledTaskHandle() {
            @Override
            public void cancel() {
                scheduler.cancel(name);
            }

            @Override
            public void reschedule() {
                scheduler.cancel(name);
                scheduler.schedule(periodic(name, period), listener);
            }
        };
        scheduler.schedule(periodic(name, period), listener);
        return handle;
    }

    private static Schedule periodic(final String name, final long period) {
        return new PeriodicSchedule(name, System.currentTimeMillis() + period, Long.MAX_VALUE, period, true);
    }
}
