/*
 * Adapts a WindowSchedule into a Schedule whose due and next-run times come from either the start
 * or the end of each interval, as chosen by the injected extractor. Both queries ask the schedule
 * for the intervals around the given time and scan them in list order for an extracted time
 * strictly later than that time. Errors are logged rather than thrown, and each query then falls
 * back to a fixed result.
 */
package net.quaritor.comm.schedule;

import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.WindowSchedule;
import net.quaritor.mobicontrol.schedule.ScheduleException;
import net.quaritor.mobicontrol.schedule.ScheduleInterval;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.joda.time.DateTime;

public class ScheduleWindow implements Schedule {

    private final String id;
    private final ItemFilter<Long, ScheduleInterval> timeExtractor;
    private final WindowSchedule schedule;
    private final Logger2 log;

    ScheduleWindow(String id, WindowSchedule schedule, ItemFilter<Long, ScheduleInterval> timeExtractor, Logger2 logger) {
        this.id = id;
        this.schedule = schedule;
        this.timeExtractor = timeExtractor;
        this.log = logger;
    }

    @Override
    public String getScheduleName() {
        return id;
    }

    @Override
    public boolean isDue(long timestamp) {
        // Due means some interval still has an extracted time after the timestamp; a time equal to
        // the timestamp does not count. Any exception, checked or unchecked, is logged and yields
        // false.
        final DateTime dateTimeNow = new DateTime(timestamp);
        try {
            final List<ScheduleInterval> scheduleIntervals = this.schedule.getIntervals(dateTimeNow);
            for (final ScheduleInterval interval : scheduleIntervals) {
                if (timestamp < this.timeExtractor.apply(interval)) {
                    return true;
                }
            }
            return false;
        } catch (ScheduleException exception) {
            log.e("[DisconnectSchedule][hasNext] Interval Exception %s", exception);

        } catch (Exception exception) {
            log.e("[DisconnectSchedule][hasNext] Exception %s", exception);
        }
        return false;
    }

    @Override
    public long nextRunTime(long timestamp) {

        final DateTime dateTimeNow = new DateTime(timestamp);
        try {
            // Returns the first later extracted time in list order. With none, or on a
            // ScheduleException, it returns the timestamp itself. Unlike isDue, unchecked
            // exceptions are not caught here.
            final List<ScheduleInterval> l = this.schedule.getIntervals(dateTimeNow);
            for (ScheduleInterval v : l) {
                if (timestamp < this.timeExtractor.apply(v)) {
                    return this.timeExtractor.apply(v);
                }
            }
            return timestamp;
        } catch (ScheduleException exception) {
            log.e("[DisconnectSchedule][getNextTime] Interval Exception %s", exception);
        }
        return timestamp;
    }

    @Override
    public boolean isRepeating() {
        return true;
    }


}
