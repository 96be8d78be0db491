package net.quaritor.mobicontrol.log;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;

/**
 * The agent logger. Messages are printf-style ({@code %s}); a trailing Throwable argument is logged as the
 * cause. Lines below the configured level are dropped. The recent lines are kept in memory, up to
 * "max-size" characters; past it the oldest are dropped down to "min-size". Settings come through
 * {@link #configure(Map)} / {@link #applySettings(Map)} with the keys log-level, max-size and min-size.
 */
public class Logger2 implements SettingsSink {

    public static final String LOG_LEVEL = "log-level";
    public static final String MAX_SIZE = "max-size";
    public static final String MIN_SIZE = "min-size";

    private static final String DEFAULT_TAG = "MobiControl";
    private static final int DEFAULT_MAX_SIZE = 800 * 1024;
    private static final int DEFAULT_MIN_SIZE = 200 * 1024;

    private final String tag;
    private final Deque<String> lines = new ArrayDeque<>();
    private int size;
    private volatile LogLevel level = LogLevel.DEBUG;
    private volatile int maxSize = DEFAULT_MAX_SIZE;
    private volatile int minSize = DEFAULT_MIN_SIZE;

    public Logger2() {
        tag = DEFAULT_TAG;
    }

    public void configure(final Map<String, ?> settings) {
        if (settings == null) {
            return;
        }
        final Object newLevel = settings.get(LOG_LEVEL);
        if (newLevel instanceof LogLevel) {
            level = (LogLevel) newLevel;
        } else if (newLevel != null) {
            try {
                level = LogLevel.valueOf(String.valueOf(newLevel).trim().toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                warn("[Logger2][configure] unknown log level %s", newLevel);
            }
        }
        maxSize = intValue(settings.get(MAX_SIZE), maxSize);
        minSize = intValue(settings.get(MIN_SIZE), minSize);
        synchronized (lines) {
            trim();
        }
    }

    public void applySettings(final Map<String, ?> settings) {
        configure(settings);
    }

    @Override
    public void accept(final Map<String, Object> settings) {
        configure(settings);
    }

    public boolean isLoggable(final LogLevel candidate) {
        return candidate.ordinal() >= level.ordinal();
    }

    public void verbose(final String format, final Object... args) {
        write(LogLevel.VERBOSE, null, format, args);
    }

    public void debug(final String format, final Object... args) {
        write(LogLevel.DEBUG, null, format, args);
    }

    public void d(final String format, final Object... args) {
        debug(format, args);
    }

    public void log(final String format, final Object... args) {
        debug(format, args);
    }

    public void info(final String format, final Object... args) {
        write(LogLevel.INFO, null, format, args);
    }

    public void warn(final String format, final Object... args) {
        write(LogLevel.WARN, null, format, args);
    }

    public void error(final String format, final Object... args) {
        write(LogLevel.ERROR, null, format, args);
    }

    public void error(final Throwable cause, final String format, final Object... args) {
        write(LogLevel.ERROR, cause, format, args);
    }

    public void e(final String format, final Object... args) {
        error(format, args);
    }

    /**
     * Writes the lines kept in memory to the file.
     */
    public void save(final String filePath) throws FileNotFoundException {
        try (PrintWriter writer = new PrintWriter(new File(filePath))) {
            synchronized (lines) {
                for (final String line : lines) {
                    writer.println(line);
                }
            }
        }
    }

    private void write(final LogLevel lineLevel, final Throwable givenCause, final String format, final Object... args) {
        if (!isLoggable(lineLevel)) {
            return;
        }
        Throwable cause = givenCause;
        if (cause == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            cause = (Throwable) args[args.length - 1];
        }
        final String message = format(format, args);
        switch (lineLevel) {
            case VERBOSE:
                Log.v(tag, message, cause);
                break;
            case DEBUG:
                Log.d(tag, message, cause);
                break;
            case INFO:
                Log.i(tag, message, cause);
                break;
            case WARN:
                Log.w(tag, message, cause);
                break;
            default:
                Log.e(tag, message, cause);
                break;
        }
        keep(lineLevel.name().charAt(0) + " " + message + (cause == null ? "" : " " + cause));
    }

    static String format(final String format, final Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ENGLISH, format, args);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }

    private void keep(final String line) {
        synchronized (lines) {
            lines.addLast(line);
            size += line.length();
            trim();
        }
    }

    private void trim() {
        if (size <= maxSize) {
            return;
        }
        while (!lines.isEmpty() && size > minSize) {
            size -= lines.removeFirst().length();
        }
    }

    private static int intValue(final Object value, final int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
