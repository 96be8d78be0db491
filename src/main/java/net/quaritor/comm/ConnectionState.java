package net.quaritor.comm;

/**
 * The connection state as the device screens show it, folded from the state machine's states.
 */
public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    ENROLLING,
    DISCONNECT,
    NO_NETWORK;

    /** Whether the agent has no link to the server: disconnected, or no network at all. */
    public boolean isDisconnected() {
        return this == DISCONNECT || this == NO_NETWORK;
    }
}
