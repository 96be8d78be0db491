/*
 * Entered after a lost connection: onEnter closes and clears the shared sockets and config, and
 * afterActivate then switches to CONNECTING to retry when enrollment is configured, or to
 * DISCONNECTED otherwise.
 */
package net.quaritor.comm.communication.state2;

import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.agent.EnrollmentManager;

/**
 * Implementation for {@link ConnectionState#DISCONNECTED} state class to retry connection.
 */
public class DisconnectedRetryState extends BaseConnectionState {

    private final EnrollmentManager enrollmentManager;

    public DisconnectedRetryState(StateMachineContext stateMachine, EnrollmentManager enrollmentManager, ConnectionEventSink eventListener) {
        super(stateMachine, eventListener);

        this.enrollmentManager = enrollmentManager;
    }

    @Override
    public void onEnter() {
        releaseConnection();
    }

    @Override
    protected void afterActivate() {
        // Clears the raw socket reference even when its close in releaseConnection failed and left
        // it set.
        getStateMachine().getProxyResolver().setSocket(null);
        if (enrollmentManager.isEnrollmentConfigured())
            getStateMachine().switchState(ConnectionState.CONNECTING);
        else
            getStateMachine().switchState(ConnectionState.DISCONNECTED);
    }
}
