package net.quaritor.mobicontrol.ds.message;

/**
 * Severity of an event-log line sent to the deployment server (the "type" of a notify message).
 */
public enum MessageSeverity {
    INFO(2),
    WARN(1),
    ERROR(0);

    private final int value;

    MessageSeverity(final int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return the severity with this code; INFO for an unknown code
     */
    public static MessageSeverity fromInt(final int value) {
        for (final MessageSeverity severity : values()) {
            if (severity.value == value) {
                return severity;
            }
        }
        return INFO;
    }
}
