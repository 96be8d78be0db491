/*
 * Decides when a package install may run by combining one install time with optional time windows.
 * The constructor converts the raw install time through HttpDates and parses the |-separated
 * window string into a WindowSchedule. nextRunTime moves a base time forward to the install time
 * and then, when the windows restrict the schedule, to the first window that contains or follows
 * it. canInstallAt checks both conditions for one instant. The schedule never repeats and its name
 * is built from the package name, so each package name maps to one schedule name.
 */
package net.quaritor.mobicontrol.packager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleException;
import net.quaritor.mobicontrol.schedule.ScheduleInterval;
import net.quaritor.mobicontrol.schedule.TimeWindow;
import net.quaritor.mobicontrol.schedule.TimeWindowParser;
import net.quaritor.mobicontrol.schedule.WindowSchedule;
import net.quaritor.mobicontrol.util.HttpDates;
import net.quaritor.mobicontrol.util.TimeZoneProvider;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A schedule that can be used to install a package at a scheduled date/time.
 */
public class PackageInstallSchedule implements Schedule {
    /**
     * Returned by findScheduledTime when no interval contains or follows the base time; as the
     * smallest long it is earlier than any real time.
     */
    private static final long UNSCHEDULED_TIME = Long.MIN_VALUE;
    private static final String SCHEDULE_NAME_PREFIX = "PACKAGE_INSTALL_SCHEDULE_";

    private static final Logger logger = LoggerFactory.getLogger(PackageInstallSchedule.class);

    private final TimeZoneProvider timeZoneProvider;
    private final boolean immediate;
    private final long installTime;
    private final WindowSchedule windowSchedule;
    private final String packageName;
    private final String windows;

    PackageInstallSchedule(String pkgName, long install, int type, String windows, boolean windowsEnabled, TimeZoneProvider timeZoneProvider) {
        this.packageName = pkgName;
        this.windows = windows;
        this.timeZoneProvider = timeZoneProvider;
        // An install value of 0 marks the package immediate, so isPastInstallTime passes whatever
        // installTime is.
        this.immediate = (install == 0);
        this.installTime = computeInstallTime(install, type, timeZoneProvider);
        // The windows string is parsed here, once; windowsEnabled and the time zone provider are
        // handed to WindowSchedule along with the parsed list.
        this.windowSchedule = new WindowSchedule(parseWindows(windows), windowsEnabled, timeZoneProvider);
    }

    @Override
    public String getScheduleName() {
        return SCHEDULE_NAME_PREFIX + packageName;
    }

    @Override
    public boolean isRepeating() {
        return false;
    }

    @Override
    public boolean isDue(long currentTime) {
        return nextRunTime(currentTime) > currentTime;
    }

    @Override
    public long nextRunTime(long baseWindowTriggerTime) {
        // A base earlier than the install time is replaced by it. Example: installTime 5000 and
        // base 3000 start the search at 5000, while base 7000 stays 7000.
        if (installTime > baseWindowTriggerTime) {
            baseWindowTriggerTime = installTime;
        }
        // With no window restriction the clamped time is the answer; otherwise the window search
        // may move it later or fail.
        return (windowSchedule.isUnrestricted()) ? baseWindowTriggerTime : findScheduledTime(baseWindowTriggerTime);
    }

    public boolean canInstallAt(long timeInMillis) {
        // Both conditions must hold at the same instant, so a package that is past its install
        // time still waits for a window.
        return isPastInstallTime(timeInMillis) && isInWindow(timeInMillis);
    }

    /**
     * Walks the intervals built around the base time in the order getIntervals returns them. The
     * first interval whose contains reports the base gives the base itself, and the first one that
     * starts after it gives its start. Example: with intervals [1000,2000) and [3000,4000), base
     * 1500 gives 1500 and base 2500 gives 3000. A ScheduleException, or no match, is logged and
     * gives UNSCHEDULED_TIME.
     */
    private long findScheduledTime(long baseWindowTriggerTime) {
        try {
            for (ScheduleInterval interval : windowSchedule.getIntervals(new DateTime(baseWindowTriggerTime))) {
                if (interval.contains(baseWindowTriggerTime)) {
                    return baseWindowTriggerTime;
                } else if (interval.startsAfter(baseWindowTriggerTime)) {
                    return interval.getStart();
                }
            }
        } catch (ScheduleException tre) {
            logger.error("Error making intervals", tre);
        }
        logger.error("Could not determine scheduled package install time for baseWindowTriggerTime {} and windows {}.",
                baseWindowTriggerTime, windows);
        return UNSCHEDULED_TIME;
    }

    private boolean isPastInstallTime(long timeInMillis) {
        // The comparison is inclusive, so an instant equal to installTime already counts as past
        // it.
        return immediate || timeInMillis >= installTime;
    }

    private boolean isInWindow(long currentTime) {
        if (windowSchedule.isUnrestricted()) {
            return true;
        }
        try {
            // Intervals are built in the provider's time zone. The test includes the start and
            // excludes the end, so an instant equal to an interval's end is outside it. A
            // ScheduleException blocks the install instead of allowing it.
            for (ScheduleInterval interval : windowSchedule.getIntervals(new DateTime(currentTime).withZone(timeZoneProvider.getTimeZone()))) {
                if (currentTime >= interval.getStart() && currentTime < interval.getEnd()) {
                    return true;
                }
            }
        } catch (ScheduleException tre) {
            logger.error("Error making intervals for currentTime {} and windows {}. Will not install package immediately.", currentTime, windows, tre);
            return false;
        }
        return false;
    }

    /**
     * Normalizes the raw value with HttpDates, then converts it with toLocal in the provider's
     * time zone, but only when type is 0; any other type keeps the normalized value.
     */
    private static long computeInstallTime(long installTimeInMillis, int type, TimeZoneProvider timeZoneProvider) {
        long installTime = HttpDates.normalize(installTimeInMillis);
        return ((type == 0) ? HttpDates.toLocal(installTime, timeZoneProvider) : installTime);
    }

    /**
     * Parses a string into a collection of {@link TimeWindow} instances. If any of those cannot 
     * be parsed, we'll skip them and log an error.
     * 
     * @param windows separated by {@code |}.
     * @return a list of {@link TimeWindow}
     */
    private static List<TimeWindow> parseWindows(String windows) {
        List<TimeWindow> intervals = new ArrayList<>();
        // windows must not be null, because split is called on it. Duplicates collapse in the set,
        // and the parse order follows the set, not the string. Example: a||a|b| splits to a,
        // empty, a, b, which leaves {a, b} once the blank is removed; an empty input leaves an
        // empty list.
        Set<String> windowSet = new HashSet<>(Arrays.asList(windows.split("\\|")));
        windowSet.remove(""); // need to remove any blanks

        for (String window : windowSet) {
            try {
                intervals.add(TimeWindowParser.parse(window));
            } catch (ScheduleException tre) {
                // A window that fails to parse is logged and dropped, and the remaining windows
                // still apply.
                logger.error("Could not parse {} to interval.", window, tre);
            }
        }
        return intervals;
    }
}
