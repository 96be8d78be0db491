package net.quaritor.mobicontrol.safetynet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Guice;

import net.quaritor.mobicontrol.schedule.ExecutorScheduler;
import net.quaritor.mobicontrol.schedule.ScheduleClock;
import net.quaritor.mobicontrol.scheduler.JobKeyFactory;
import net.quaritor.mobicontrol.scheduler.SafetyNetCheckJob;
import net.quaritor.mobicontrol.scheduler.core.ScheduledJobScheduler;

import org.junit.Test;

/**
 * The daily SafetyNet check is scheduled on enrollment (again on each enrollment or upgrade) and
 * cancelled when the agent is wiped.
 */
public class SafetyNetEventHandlerTest {

    @Test
    public void enrollmentSchedulesTheDailyCheckAndWipeCancelsIt() {
        final ExecutorScheduler scheduler = new ExecutorScheduler(new ScheduleClock());
        final JobKeyFactory keys = new JobKeyFactory();
        final SafetyNetEventHandler handler = new SafetyNetEventHandler(
                new ScheduledJobScheduler(scheduler, keys, new ScheduleClock(), Guice.createInjector()),
                keys, null, new NoOpAttestationProvider(), null);
        final String job = String.valueOf(keys.createKey(SafetyNetCheckJob.class));

        handler.onEnrollmentComplete();
        handler.onEnrollmentComplete();
        assertTrue(scheduler.isScheduled(job));

        handler.onAgentWipe();
        assertFalse(scheduler.isScheduled(job));
    }
}
