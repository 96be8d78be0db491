package net.quaritor.mobicontrol.schedule;

import org.joda.time.DateTime;

/**
 * A daily window from a start to an end minute of the day; an end before the start runs past
 * midnight.
 */
public class TimeWindow {
    private static final int MINUTES_PER_DAY = 24 * 60;

    private final int startMinute;
    private final int endMinute;

    public TimeWindow(final int startMinute, final int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

    /**
     * The window's interval that starts on the day of the given time, in that time's zone.
     */
    public ScheduleInterval intervalOn(final DateTime day) {
        final DateTime midnight = day.withTimeAtStartOfDay();
        final int length = endMinute > startMinute ? endMinute - startMinute : endMinute - startMinute + MINUTES_PER_DAY;
        final DateTime start = midnight.plusMinutes(startMinute);
        return new ScheduleInterval(start.getMillis(), start.plusMinutes(length).getMillis());
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d-%02d:%02d", startMinute / 60, startMinute % 60, endMinute / 60, endMinute % 60);
    }
}
