package net.quaritor.comm.communication.state.impl;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.State;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.communication.state2.EnrolledState;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * {@link StateFactory} of the {@link ConnectionState#ENROLLING} state: the connected loop with the
 * enrollment server, which ends in {@link ConnectionState#ENROLLED}.
 */
public class EnrollingStateFactory implements StateFactory {

    private final MCIncomingMessageQueue incomingQueue;
    private final OutgoingConnection outgoingConnection;
    private final IncomingMessageProcessor incomingProcessor;
    private final StringRetriever eventFactory;

    @Inject
    EnrollingStateFactory(final MCIncomingMessageQueue incomingQueue, final OutgoingConnection outgoingConnection,
                          final IncomingMessageProcessor incomingProcessor, final StringRetriever eventFactory) {
        this.incomingQueue = incomingQueue;
        this.outgoingConnection = outgoingConnection;
        this.incomingProcessor = incomingProcessor;
        this.eventFactory = eventFactory;
    }

    @Override
    public State newStateInstance(final StateMachineContext stateMachine, final ConnectionEventSink eventListener) {
        return new EnrolledState(stateMachine, incomingQueue, outgoingConnection, incomingProcessor, eventFactory, eventListener);
    }
}
