package net.quaritor.mobicontrol.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.quaritor.mobicontrol.util.TimeZoneProvider;

import org.joda.time.DateTime;

/**
 * Daily time windows something may run in. Without windows, or with windows turned off, it may
 * run at any time.
 */
public class WindowSchedule {
    private final List<TimeWindow> windows;
    private final boolean windowsEnabled;
    private final TimeZoneProvider timeZoneProvider;

    public WindowSchedule(final List<TimeWindow> windows, final boolean windowsEnabled, final TimeZoneProvider timeZoneProvider) {
        this.windows = new ArrayList<>(windows);
        this.windowsEnabled = windowsEnabled;
        this.timeZoneProvider = timeZoneProvider;
    }

    public boolean isUnrestricted() {
        return !windowsEnabled || windows.isEmpty();
    }

    /**
     * The windows' intervals starting the day before, the day of and the day after the given
     * time, in the device's time zone, ordered by start.
     */
    public List<ScheduleInterval> getIntervals(final DateTime time) throws ScheduleException {
        if (timeZoneProvider.getTimeZone() == null) {
            throw new ScheduleException("No time zone");
        }
        final DateTime local = time.withZone(timeZoneProvider.getTimeZone());
        final List<ScheduleInterval> intervals = new ArrayList<>();
        for (final TimeWindow window : windows) {
            for (int day = -1; day <= 1; day++) {
                intervals.add(window.intervalOn(local.plusDays(day)));
            }
        }
        Collections.sort(intervals, Comparator.comparingLong(ScheduleInterval::getStart));
        return intervals;
    }
}
