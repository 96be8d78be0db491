/*
 * What a state may do to the machine: request a switch and reach the socket-level ConnectionState.
 */
package net.quaritor.comm.communication.state;


public interface StateMachineContext {
    void switchState(ConnectionState newState);

    net.quaritor.comm.communication.socket.ConnectionState getProxyResolver();
}
