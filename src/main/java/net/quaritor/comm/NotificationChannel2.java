package net.quaritor.comm;

/**
 * Channel of a notify message (first int of its body).
 */
public enum NotificationChannel2 {
    EVENT_LOG(0),
    AE_MIGRATION_LOG(1);

    private final int value;

    NotificationChannel2(final int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return the channel with this code; the event log for an unknown code
     */
    public static NotificationChannel2 fromInt(final int value) {
        for (final NotificationChannel2 channel : values()) {
            if (channel.value == value) {
                return channel;
            }
        }
        return EVENT_LOG;
    }
}
