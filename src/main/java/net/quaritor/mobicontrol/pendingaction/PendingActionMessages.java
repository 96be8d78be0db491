package net.quaritor.mobicontrol.pendingaction;

/**
 * Helper for constants for MessageBus messages.
 */
public final class PendingActionMessages {

    /**
     * Senders and receivers must use this exact destination string.
     */
    static final String PENDING_ACTION_ADDED_MESSAGE = "net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED";

    /**
     * Private so the constants class cannot be instantiated.
     */
    private PendingActionMessages() {
        // Util class
    }
}
