package net.quaritor.mobicontrol.toast;

/**
 * A toast to show: a string resource and a {@link android.widget.Toast} duration.
 */
public final class ToastMessage {

    private final int messageId;
    private final int duration;

    private ToastMessage(final int messageId, final int duration) {
        this.messageId = messageId;
        this.duration = duration;
    }

    public static ToastMessage create(final int messageId, final int duration) {
        return new ToastMessage(messageId, duration);
    }

    public int getMessageId() {
        return messageId;
    }

    public int getDuration() {
        return duration;
    }
}
