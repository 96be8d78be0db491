/*
 * Receives event log text and state transitions from the state machine and its states.
 */
package net.quaritor.comm.communication.state;

public interface ConnectionEventSink {
    void logEvent(String message);

    void notifyStateChange(String serverName, ConnectionState newState, ConnectionState previousState);
}
