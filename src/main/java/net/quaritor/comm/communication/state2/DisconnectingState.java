/*
 * Reuses the whole ConnectedState session: onEnter keeps reading and sending over the current
 * socket until the session ends, and only then does afterActivate switch to DISCONNECTING.
 */
package net.quaritor.comm.communication.state2;

import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.strings.StringRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for {@link ConnectionState#DISCONNECTING} state.
 */
public class DisconnectingState extends ConnectedState {

    private static final Logger LOG = LoggerFactory.getLogger(DisconnectingState.class);

    public DisconnectingState(StateMachineContext stateMachine, MCIncomingMessageQueue queue, OutgoingConnection connection, IncomingMessageProcessor processor, StringRetriever eventFactory, ConnectionEventSink eventListener) {
        super(stateMachine, queue, connection, processor, eventFactory, eventListener);
    }

    @Override
    protected void afterActivate() {
        LOG.debug("Disconnecting");
        // Since run calls afterActivate after onEnter returns, this switch happens after the
        // teardown in ConnectedState's finally block, not when the state starts.
        getStateMachine().switchState(ConnectionState.DISCONNECTING);
    }
}
