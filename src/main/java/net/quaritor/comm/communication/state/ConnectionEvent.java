/*
 * Events a caller can send to the current connection state.
 */
package net.quaritor.comm.communication.state;

public enum ConnectionEvent {
    CONNECT,
    CONNECT_TO_ENROLLMENT,
    DISCONNECT
}
