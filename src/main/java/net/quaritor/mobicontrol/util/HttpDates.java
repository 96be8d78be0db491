package net.quaritor.mobicontrol.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers: HTTP date text (RFC 1123, always GMT) and time conversions.
 */
public final class HttpDates {

    private static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    /** Values below this are taken as seconds rather than milliseconds (it is 1973 in ms). */
    private static final long SECONDS_LIMIT = 100_000_000_000L;
    private static final long MILLIS_PER_SECOND = 1000L;

    private HttpDates() {
    }

    public static String format(final Date date) {
        final SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    public static String format(final long timeMillis) {
        return format(new Date(timeMillis));
    }

    /**
     * A time given in seconds (below 100,000,000,000) is turned into milliseconds; a time already
     * in milliseconds is returned as is.
     */
    public static long normalize(final long time) {
        return (time > -SECONDS_LIMIT && time < SECONDS_LIMIT) ? time * MILLIS_PER_SECOND : time;
    }

    /**
     * Reads the time as a wall-clock time of the provider's zone and returns the real instant,
     * e.g. 12:00 "local" in UTC+2 gives 10:00 UTC.
     */
    public static long toLocal(final long wallClockMillis, final TimeZoneProvider timeZoneProvider) {
        return timeZoneProvider.getTimeZone().convertLocalToUTC(wallClockMillis, false);
    }

    /**
     * Midnight of the same day in the default time zone.
     */
    public static Date startOfDay(final long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date startOfDay(final Date date) {
        return startOfDay(date.getTime());
    }
}
