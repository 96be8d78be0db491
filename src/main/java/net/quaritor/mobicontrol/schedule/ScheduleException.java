package net.quaritor.mobicontrol.schedule;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A schedule or time window that cannot be read or evaluated.
 */
public class ScheduleException extends MobiControlException {

    public ScheduleException(final String message) {
        super(message);
    }

    public ScheduleException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
