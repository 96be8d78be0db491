/*
 * Detects quick restarts using a start time stored in the "crash_logger" preferences. When the
 * previous start was under a minute ago, it rotates the crash log files and sends the crash log
 * path. Each call overwrites the stored time with the current one. Every failure is logged and
 * swallowed, so the caller is never interrupted.
 */
package net.quaritor.mobicontrol;

import android.content.Context;

import net.quaritor.mobicontrol.debugreport.crash.CrashLogSender;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks for rapid successive starts, which usually follow a crash. When such a start is
 * detected, the crash log file is handled.
 */
public final class CrashLogger {

    public static final String LOGS_DIR = "logs";
    public static final String CRASH_LOG_FILE = "/crash-adb.log";
    public static final int MAX_LOG_FILES = 5;

    private static final String PREFS_NAME = "crash_logger";
    private static final String KEY_LAST_START_DATE = "last_start_date";

    private static final Logger LOG = LoggerFactory.getLogger(CrashLogger.class);

    /**
     * A start counts as rapid when it comes less than this long after the previous one.
     */
    private static final Seconds START_THRESHOLD = Seconds.seconds(60); // one minute

    private CrashLogger() {
        // utility
    }

    public static void checkForCrash(PreferencesFactory preferencesFactory, Context context) {
        try {
            Preferences prefs = preferencesFactory.getPreferences(PREFS_NAME);

            DateTime now = DateTime.now();
            // The default is one hour back, so a first run with nothing stored is never treated as
            // a crash.
            DateTime lastStartDate = readLastStartDate(prefs, KEY_LAST_START_DATE, now.minusHours(1));
            // Written before the comparison, so the next start is measured against this one
            // whatever happens below.
            writeLastStartDate(prefs, KEY_LAST_START_DATE, now);

            // Example: last start 10:00:00, now 10:00:45 gives 09:59:45, which is before the last
            // start, so the log is handled. Now 10:01:30 gives 10:00:30, which is not before, so
            // nothing happens. Exactly 60 seconds apart is equal, and isBefore is false.
            if (now.minus(START_THRESHOLD).isBefore(lastStartDate)) {
                String crashLogPath = context.getDir(CrashLogger.LOGS_DIR, Context.MODE_PRIVATE).toString() + CrashLogger.CRASH_LOG_FILE;
                // Rotates with at most MAX_LOG_FILES files before sending, so older logs are kept
                // only up to that count.
                FileUris.rotateFiles(crashLogPath, MAX_LOG_FILES);
                CrashLogSender.send(crashLogPath);
            }
        } catch (Exception e) { // NOSONAR catch all exceptions
            LOG.error("", e);
        }
    }

    public static DateTime readLastStartDate(Preferences prefs, String key, DateTime defaultValue) {
        try {
            String dateStr = prefs.getString(key, null);
            // A missing key gives the default; an unparsable string throws and also falls back to
            // the default below.
            return (dateStr != null) ? DateTime.parse(dateStr) : defaultValue;
        } catch (Exception e) { // NOSONAR catch all exceptions
            LOG.error("", e);
            return defaultValue;
        }
    }

    public static void writeLastStartDate(Preferences prefs, String key, DateTime date) {
        // Joda's DateTime.toString writes ISO-8601, which DateTime.parse in readLastStartDate
        // reads back.
        prefs.apply((new PreferencesEditor(false)).putString(key, date.toString()));
    }
}
