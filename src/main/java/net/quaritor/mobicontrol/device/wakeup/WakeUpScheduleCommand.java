/*
 * Script command that sets or clears the periodic wake-up held by WakeUpProcessor. With no
 * arguments it cancels the current schedule; with three or more it reads start, end, period in
 * seconds and an optional hold time in seconds, builds a PeriodicSchedule and hands it over. With
 * one or two arguments neither branch runs and OK is still returned. Start may be "now" and end
 * may be "never", otherwise both use the dd/MM/yyyy HH:mm:ss pattern.
 */
package net.quaritor.mobicontrol.device.wakeup;

import com.google.inject.Inject;

import java.text.ParseException;
import java.util.Date;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.IntegerParser;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Script command to schedule wakeup schedule to bring device UI to use
 * 
 * @see {@link WakeUpProcessor} {@link WakeUpHandler}
 *      {@link PeriodicSchedule}
 */
public class WakeUpScheduleCommand implements ScriptCommand {

    public static final String NAME = "__wake_schedule";

    private final net.quaritor.mobicontrol.log.Logger2 logger;
    private final WakeUpProcessor wakeUpProcessor;

    private static final String TAG = "WakeUpScheduleCommand";
    private static final String NOW = "now";
    private static final String NEVER = "never";
    private static final int START_INDEX = 0;
    private static final int END_INDEX = 1;
    private static final int PERIOD_INDEX = 2;
    private static final int HOLD_TIMEOUT_INDEX = 3;
    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * Added to the start time when the end argument is "never", giving an end time relative to the
     * start.
     */
    private static final long NEVER_DURATION = 31558464000L;
    private static final long MILLIS_IN_SECOND = 1000L;
    /**
     * Fixed id, so every schedule this command creates shares one id and a new one takes the old
     * one's place.
     */
    private static final String SCHEDULE_ID = WakeUpScheduleCommand.class.getCanonicalName() + ".schedule";

    @Inject
    public WakeUpScheduleCommand(final WakeUpProcessor wakeUpProcessor, final Logger2 logger) {
        this.wakeUpProcessor = wakeUpProcessor;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length == 0) {
            try {
                this.wakeUpProcessor.cancelWakeUpSchedule();
            } catch (final WakeUpException wakeException) {
                this.logger.error("[WakeUpScheduleCommand][execute] Failed to cancel any existing wake-up schedule(s)", wakeException);
                return ScriptResult.FAILED_RESULT;
            }
        }

        if (args.length > PERIOD_INDEX) {
            try {
                long holdTimeout = 0;
                if (args.length > HOLD_TIMEOUT_INDEX) {
                    String timeoutInString = args[HOLD_TIMEOUT_INDEX].trim();
                    // An unparseable hold time becomes 0 and so 0 ms, which the listener turns
                    // into the 5000 ms default; "12" gives 12000 ms.
                    final Integer iHoldTime = IntegerParser.parse(timeoutInString).or(0);
                    holdTimeout = iHoldTime * MILLIS_IN_SECOND;
                }

                this.wakeUpProcessor.setWakeUpSchedule(parseSchedule(args), holdTimeout);
            } catch (final Exception exception) {
                this.logger.error("[%s] Failed executing command, err=%s", TAG, exception);
                return ScriptResult.FAILED_RESULT;
            }
        }

        return ScriptResult.OK_RESULT;
    }

    private static Date parseDate(final String dateInString) {
        // Joda parses in the default time zone unless the formatter is given another.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DATE_FORMAT);
        return formatter.parseDateTime(dateInString).toDate();
    }

    private static PeriodicSchedule parseSchedule(final String[] args) throws ParseException {
        final long startTime = NOW.equalsIgnoreCase(args[START_INDEX]) ? new Date().getTime() : parseDate(args[START_INDEX].trim()).getTime();
        final long endTime = NEVER.equalsIgnoreCase(args[END_INDEX]) ? startTime + NEVER_DURATION : parseDate(args[END_INDEX]
                .trim()).getTime();
        // The period argument is in seconds; "60" becomes 60000 ms.
        final long period = Long.parseLong(args[PERIOD_INDEX].trim()) * MILLIS_IN_SECOND;

        return new PeriodicSchedule(SCHEDULE_ID, startTime, endTime, period, true);
    }
}
