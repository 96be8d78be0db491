package net.quaritor.comm;

/**
 * Kind of an event the agent reports to the deployment server in a notify message ("event" parameter).
 */
public enum MessageType {
    CUSTOM_MESSAGE(0),
    DEVICE_ERROR(1),
    FILE_REDIRECT_ACTIVITY(2),
    FILE_REDIRECT_SUCCESS(3),
    FILE_REDIRECT_FAILURE(4),
    FILE_REDIRECT_FAILURE_FINISHED(5),
    SCRIPT_COMMAND_UNSUPPORTED(6),
    FEATURE_NOT_SUPPORTED(7);

    private final int value;

    MessageType(final int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return the type with this code; CUSTOM_MESSAGE for an unknown code
     */
    public static MessageType fromInt(final int value) {
        for (final MessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return CUSTOM_MESSAGE;
    }
}
