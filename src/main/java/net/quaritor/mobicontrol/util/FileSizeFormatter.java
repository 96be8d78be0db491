package net.quaritor.mobicontrol.util;

import java.util.Locale;

import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Human-readable sizes in binary units: bytes below 1024 as "512 B", larger sizes with one
 * decimal, e.g. 1536 gives "1.5 KB" and 5242880 gives "5.0 MB". The unit symbols are the same
 * in every language, so no text is looked up through the retriever.
 */
public final class FileSizeFormatter {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};
    private static final double STEP = 1024.0;

    private FileSizeFormatter() {
    }

    public static String format(final StringRetriever strings, final long bytes) {
        if (bytes < STEP) {
            return bytes + " B";
        }
        double value = bytes / STEP;
        int unit = 0;
        while (value >= STEP && unit < UNITS.length - 1) {
            value /= STEP;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, UNITS[unit]);
    }
}
