/*
 * View of the machine for outside callers: read the state and send events.
 */
package net.quaritor.comm.communication.state;

public interface StateMachineView {
    ConnectionState getCurrentState();

    void handleEvent(ConnectionEvent eventType);

    boolean isDisconnectingOrWaiting();
}
