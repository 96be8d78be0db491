package net.quaritor.mobicontrol.messagebus;

/**
 * Order in which the handlers of one message run: higher first.
 */
public enum MessagePriority {
    LOW,
    NORMAL,
    HIGH,
    HIGHER
}
