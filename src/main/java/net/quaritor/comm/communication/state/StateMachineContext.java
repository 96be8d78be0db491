package net.quaritor.comm.communication.state;

import net.quaritor.comm.communication.connection.ConnectionState2;

/**
 * Handed to each new state so it can request transitions.
 */
public interface StateMachineContext {
    void switchState(ConnectionState newState);

    ConnectionState2 getProxyResolver();
}
