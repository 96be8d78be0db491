/*
 * Resting state between connections: entering does nothing, afterActivate logs the disconnected
 * message, and only CONNECT and CONNECT_TO_ENROLLMENT move the machine on; DISCONNECT falls to the
 * base class, which just logs an error.
 */
package net.quaritor.comm.communication.state2;

import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Implementation for {@link ConnectionState#IDLE} state.
 */
public class IdleState extends BaseConnectionState {
    private final StringRetriever eventFactory;

    public IdleState(StateMachineContext stateMachine, StringRetriever eventFactory, ConnectionEventSink eventListener) {
        super(stateMachine, eventListener);
        this.eventFactory = eventFactory;
    }

    @Override
    public void onEnter() {
        // don't do anything here
    }

    @Override
    protected void afterActivate() {
        // The message is logged each time the machine lands in this state.
        getEventListener().logEvent(eventFactory.getString(StringKey.DEVICE_DISCONNECTED));
    }

    @Override
    protected void onConnect() {
        getStateMachine().switchState(ConnectionState.CONNECTING);
    }

    @Override
    protected void onConnectToEnrollment() {
        // Unlike onConnect, this picks the enrollment connecting state, whose server list prefers
        // a saved backup server.
        getStateMachine().switchState(ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER);
    }

}
