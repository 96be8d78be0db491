/*
 * Lists the connection states; DISCONNECTED is the only starting state, and StateMachine picks it
 * when it starts.
 */
package net.quaritor.comm.communication.state;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

public enum ConnectionState {
    CONNECTING_TO_ENROLLMENT_SERVER,
    ENROLLING,
    CONNECTED,
    DISCONNECTED(true),
    CONNECTING,
    DISCONNECTING,
    WAITING,
    ENROLLED;

    private boolean isStarting;

    ConnectionState(boolean isStarting) {
        this.isStarting = isStarting;
    }

    ConnectionState() {
        this(false);
    }

    public static Optional<ConnectionState> forName(String name) {
        return EnumUtils.fromName(ConnectionState.class, name);
    }

    /**
     * Returns a new array on each call that holds the names of DISCONNECTING and DISCONNECTED.
     */
    public static String[] disconnectingOrDisconnected() {
        return new String[]{DISCONNECTING.name(), DISCONNECTED.name()};
    }

    public boolean isStartingState() {
        return isStarting;
    }


}
