/*
 * Synchronized wrapper over the scheduler. scheduleJob registers a listener only when the schedule
 * reports itself due at the clock's current time. Cancellation goes by schedule name and ignores
 * names that are not currently scheduled.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.Date;

import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleManager {

    private static final Logger LOG = LoggerFactory.getLogger(ScheduleManager.class);

    private final net.quaritor.mobicontrol.schedule.Scheduler scheduler;
    private final net.quaritor.mobicontrol.schedule.ScheduleClock clock;

    @Inject
    public ScheduleManager(net.quaritor.mobicontrol.schedule.Scheduler scheduler, net.quaritor.mobicontrol.schedule.ScheduleClock clock) {
        this.scheduler = scheduler;
        this.clock = clock;
    }

    public synchronized void scheduleJob(Schedule schedule, ScheduleListener task) {
        if(LOG.isDebugEnabled()){
            // The next run time is computed and formatted only when debug logging is on.
            LOG.debug("id[{}] scheduled[{}]", schedule.getScheduleName(), new Date(schedule.nextRunTime(clock.currentTimeMillis())).toLocaleString());
        }
        // When isDue returns false, nothing is registered, so this call starts no job for the
        // schedule.
        if (schedule.isDue(clock.currentTimeMillis())) {
            scheduler.schedule(schedule, task);
        }
    }

    public synchronized void cancelJob(final Schedule schedule) {
        cancelJobById(schedule.getScheduleName());
    }

    public synchronized void cancelJobById(String id) {
        if (scheduler.isScheduled(id)) {
            scheduler.cancel(id);
        }
    }
}
