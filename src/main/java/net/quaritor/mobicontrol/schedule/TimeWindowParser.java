package net.quaritor.mobicontrol.schedule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a daily window written "HH:mm-HH:mm".
 */
public final class TimeWindowParser {
    private static final Pattern WINDOW = Pattern.compile("\\s*(\\d{1,2}):(\\d{2})\\s*-\\s*(\\d{1,2}):(\\d{2})\\s*");
    private static final int HOURS = 24;
    private static final int MINUTES = 60;

    private TimeWindowParser() {
    }

    public static TimeWindow parse(final String text) throws ScheduleException {
        final Matcher matcher = WINDOW.matcher(text);
        if (!matcher.matches()) {
            throw new ScheduleException("Not a time window: " + text);
        }
        return new TimeWindow(minuteOfDay(matcher.group(1), matcher.group(2), text), minuteOfDay(matcher.group(3), matcher.group(4), text));
    }

    private static int minuteOfDay(final String hours, final String minutes, final String text) throws ScheduleException {
        final int h = Integer.parseInt(hours);
        final int m = Integer.parseInt(minutes);
        if (h >= HOURS || m >= MINUTES) {
            throw new ScheduleException("Not a time of day in " + text);
        }
        return h * MINUTES + m;
    }
}
