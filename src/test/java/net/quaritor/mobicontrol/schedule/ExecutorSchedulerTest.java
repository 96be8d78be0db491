package net.quaritor.mobicontrol.schedule;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Timed jobs: a repeating schedule runs again at each period until it is cancelled, which the job
 * hears of; a schedule with no run left is not taken.
 */
public class ExecutorSchedulerTest {

    private final ScheduleManager manager = new ScheduleManager(new ExecutorScheduler(new ScheduleClock()));

    @Test
    public void repeatingJobRunsEachPeriodUntilCancelled() throws Exception {
        CountDownLatch runs = new CountDownLatch(3);
        CountDownLatch cancelled = new CountDownLatch(1);
        long now = System.currentTimeMillis();

        manager.addSchedule(new PeriodicSchedule("collect", now, now + 60_000L, 20L, true), new ScheduleListener() {
            @Override
            public void execute() {
                runs.countDown();
            }

            @Override
            public void onCancel() {
                cancelled.countDown();
            }
        });

        assertTrue(runs.await(5, TimeUnit.SECONDS));
        assertTrue(manager.hasSchedule("collect"));
        manager.removeSchedule("collect");
        assertTrue(cancelled.await(1, TimeUnit.SECONDS));
        assertFalse(manager.hasSchedule("collect"));
    }

    @Test
    public void scheduleWithoutRunsLeftIsNotTaken() {
        long now = System.currentTimeMillis();

        manager.addSchedule(new PeriodicSchedule("over", now - 10_000L, now - 5_000L, 1_000L, true), new ScheduleListener() {
            @Override
            public void execute() {
            }

            @Override
            public void onCancel() {
            }
        });

        assertFalse(manager.hasSchedule("over"));
    }
}
