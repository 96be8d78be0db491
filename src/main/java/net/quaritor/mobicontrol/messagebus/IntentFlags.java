package net.quaritor.mobicontrol.messagebus;

/**
 * Delivery options passed along with a message. Only the default delivery exists.
 */
public final class IntentFlags {

    private static final IntentFlags DEFAULT = new IntentFlags();

    private IntentFlags() {
    }

    public static IntentFlags defaultFlags() {
        return DEFAULT;
    }

    public static IntentFlags defaults() {
        return DEFAULT;
    }
}
