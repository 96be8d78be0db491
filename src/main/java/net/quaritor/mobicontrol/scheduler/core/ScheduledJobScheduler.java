package net.quaritor.mobicontrol.scheduler.core;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.ScheduleClock;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.schedule.Scheduler;
import net.quaritor.mobicontrol.scheduler.JobKeyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link JobScheduler} on the agent's {@link Scheduler}: each job class has one periodic schedule,
 * named after its key, that gets a job instance from the injector for every run.
 */
public class ScheduledJobScheduler implements JobScheduler<Integer> {
    private static final Logger LOG = LoggerFactory.getLogger(ScheduledJobScheduler.class);

    private final Scheduler scheduler;
    private final JobKeyFactory keyFactory;
    private final ScheduleClock clock;
    private final Injector injector;

    @Inject
    public ScheduledJobScheduler(final Scheduler scheduler, final JobKeyFactory keyFactory,
                                 final ScheduleClock clock, final Injector injector) {
        this.scheduler = scheduler;
        this.keyFactory = keyFactory;
        this.clock = clock;
        this.injector = injector;
    }

    @Override
    public void schedule(final Class<? extends Runnable> jobClass, final TimeUnit delayUnit, final long delay,
                         final TimeUnit periodUnit, final long period) {
        final String name = String.valueOf(keyFactory.createKey(jobClass));
        final long start = clock.currentTimeMillis() + delayUnit.toMillis(delay);
        scheduler.schedule(new PeriodicSchedule(name, start, Long.MAX_VALUE, periodUnit.toMillis(period), true),
                new ScheduleListener() {
                    @Override
                    public void execute() {
                        injector.getInstance(jobClass).run();
                    }

                    @Override
                    public void onCancel() {
                        LOG.debug("{} cancelled", jobClass.getSimpleName());
                    }
                });
    }

    @Override
    public void cancel(final Integer key) {
        scheduler.cancel(String.valueOf(key));
    }
}
