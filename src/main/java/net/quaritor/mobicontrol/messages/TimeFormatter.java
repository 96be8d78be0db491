/*
 * Static helpers that turn a message's icon id into an optional icon, and its date into long or
 * relative display text.
 */
package net.quaritor.mobicontrol.messages;

import android.text.format.DateUtils;

import com.google.common.base.Optional;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.modaldialog.IconResolver;

/**
 * Helper class for date functions.
 */
public final class TimeFormatter {
    private static final String NOW_LABEL = "now";
    private static final long MIN_MINUTES = 1L;

    private TimeFormatter() {
    }

    public static Optional<Integer> toOptionalValue(int dialogIconId) {
        final DialogIcon icon = DialogIcon.fromId(dialogIconId);
        // The NONE icon maps to absent, so no icon is resolved for it.
        if (icon == DialogIcon.NONE) {
            return Optional.absent();
        }
        return Optional.of(IconResolver.getMessageIcon(icon));
    }

    public static String formatDateTime(Date date) {
        // Uses a long date with a medium time in the default locale.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(date);
    }

    public static String formatRelativeTime(Date date) {
        final long now = System.currentTimeMillis();
        // Example: a date 30 seconds ago gives 0 minutes and returns now, while 90 seconds ago
        // gives 1 and falls through to the relative string. A future date gives a negative
        // difference and also returns now.
        long minutesDiff = TimeUnit.MILLISECONDS.toMinutes(now - date.getTime());
        if (minutesDiff < MIN_MINUTES) {
            return NOW_LABEL;
        }
        return DateUtils.getRelativeTimeSpanString(
                date.getTime(), now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                .toString()
                .replace(".", ""); // drop the dots of abbreviations
    }
}
