/*
 * ConnectedState that, once its session's read loop and teardown finish, switches the machine to
 * ENROLLED; all session work is inherited.
 */
package net.quaritor.comm.communication.state2;

import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Implementation for {@link ConnectionState#ENROLLED} state.
 */
public class EnrolledState extends ConnectedState {
    public EnrolledState(StateMachineContext stateMachine, MCIncomingMessageQueue queue, OutgoingConnection connection, IncomingMessageProcessor processor, StringRetriever eventFactory, ConnectionEventSink eventListener) {
        super(stateMachine, queue, connection, processor, eventFactory, eventListener);
    }

    @Override
    protected void afterActivate() {
        // Runs only after onEnter has returned, so the switch follows the end of the session.
        getStateMachine().switchState(ConnectionState.ENROLLED);
    }
}
