/*
 * Cleanup state: onEnter releases the sockets and config, then afterActivate clears the raw socket
 * reference and switches to DISCONNECTED.
 */
package net.quaritor.comm.communication.state2;

import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;

/**
 * Implementation for {@link ConnectionState#DISCONNECTED} state.
 */
public class DisconnectedState extends BaseConnectionState {

    public DisconnectedState(StateMachineContext stateMachine, ConnectionEventSink eventListener) {
        super(stateMachine, eventListener);
    }

    @Override
    public void onEnter() {
        releaseConnection();
    }

    @Override
    protected void afterActivate() {
        // Runs even after a failed raw close in releaseConnection, so the reference does not
        // survive.
        getStateMachine().getProxyResolver().setSocket(null);
        getStateMachine().switchState(ConnectionState.DISCONNECTED);
    }

}
