package net.quaritor.mobicontrol.eventlog;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * An event log entry made somewhere (e.g. in the work profile) with the time zone it was made in.
 */
public class EventMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final EventType type;
    private final Date time;
    private final TimeZone timeZone;
    private final String message;

    public EventMessage(final EventType type, final Date time, final TimeZone timeZone, final String message) {
        this.type = type;
        this.time = time;
        this.timeZone = timeZone;
        this.message = message;
    }

    public EventType getType() {
        return type;
    }

    public Date getTime() {
        return time;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getMessage() {
        return message;
    }
}
