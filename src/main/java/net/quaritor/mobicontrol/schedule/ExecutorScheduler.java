package net.quaritor.mobicontrol.schedule;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link Scheduler} on a background timer thread: a job runs at its schedule's next run time and,
 * when the schedule repeats, again at each following one while the schedule still has runs.
 * Scheduling a name again replaces the earlier job; cancelling tells the job.
 */
@Singleton
public class ExecutorScheduler implements Scheduler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutorScheduler.class);

    private final ScheduleClock clock;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Job> jobs = new HashMap<>();

    @Inject
    public ExecutorScheduler(final ScheduleClock clock) {
        this.clock = clock;
    }

    @Override
    public void schedule(final Schedule schedule, final ScheduleListener listener) {
        cancel(schedule.getScheduleName());
        final long now = clock.currentTimeMillis();
        if (!schedule.isDue(now)) {
            LOGGER.debug("{} has no run left", schedule.getScheduleName());
            return;
        }
        final Job job = new Job(schedule, listener);
        synchronized (jobs) {
            jobs.put(schedule.getScheduleName(), job);
        }
        job.planAt(schedule.nextRunTime(now), now);
    }

    @Override
    public void cancel(final String scheduleName) {
        final Job job;
        synchronized (jobs) {
            job = jobs.remove(scheduleName);
        }
        if (job != null) {
            job.stop();
            job.listener.onCancel();
        }
    }

    @Override
    public boolean isScheduled(final String scheduleName) {
        synchronized (jobs) {
            return jobs.containsKey(scheduleName);
        }
    }

    private final class Job implements Runnable {
        private final Schedule schedule;
        private final ScheduleListener listener;
        private ScheduledFuture<?> future;

        Job(final Schedule schedule, final ScheduleListener listener) {
            this.schedule = schedule;
            this.listener = listener;
        }

        synchronized void planAt(final long runTime, final long now) {
            future = executor.schedule(this, Math.max(0, runTime - now), TimeUnit.MILLISECONDS);
        }

        synchronized void stop() {
            if (future != null) {
                future.cancel(false);
            }
        }

        @Override
        public void run() {
            try {
                listener.execute();
            } catch (final RuntimeException e) {
                LOGGER.error("job {} failed", schedule.getScheduleName(), e);
            }
            final long now = clock.currentTimeMillis();
            final long next = schedule.nextRunTime(now);
            synchronized (jobs) {
                if (jobs.get(schedule.getScheduleName()) != this) {
                    return;
                }
                if (!schedule.isRepeating() || next <= now || !schedule.isDue(now)) {
                    jobs.remove(schedule.getScheduleName());
                    return;
                }
            }
            planAt(next, now);
        }
    }
}
