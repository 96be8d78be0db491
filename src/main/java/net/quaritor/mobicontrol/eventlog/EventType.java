package net.quaritor.mobicontrol.eventlog;

/**
 * Kind of an event log entry.
 */
public enum EventType {
    EVENT_LOG_INFO,
    EVENT_LOG_WARNING,
    EVENT_LOG_ERROR;

    /**
     * The type of the ordinal; out of range gives {@link #EVENT_LOG_INFO}.
     */
    public static EventType getTypeByOrdinal(final int ordinal) {
        final EventType[] types = values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : EVENT_LOG_INFO;
    }
}
