/*
 * Injected factory that gives every new DisconnectingState the same incoming queue, outgoing
 * connection, incoming processor and string source, plus the state machine and event sink of each
 * call.
 */
package net.quaritor.comm.communication.state2;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.State;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Implementation for {@link StateFactory} interface producing new instances of {@link DisconnectingState}.
 */
public class DisconnectingStateFactory implements StateFactory {

    private final MCIncomingMessageQueue incomingQueue;
    private final OutgoingConnection outgoingConnection;
    /**
     * Shared by all states built here; each new state's constructor registers its own stop with it
     * and wraps it in a fresh thread.
     */
    private final IncomingMessageProcessor incomingProcessor;
    private final StringRetriever eventFactory;

    @Inject
    DisconnectingStateFactory(MCIncomingMessageQueue queue, OutgoingConnection connection, IncomingMessageProcessor processor,
                              StringRetriever eventFactory) {
        this.incomingQueue = queue;
        this.outgoingConnection = connection;
        this.incomingProcessor = processor;
        this.eventFactory = eventFactory;
    }

    @Override
    public State newStateInstance(StateMachineContext stateMachine, ConnectionEventSink eventListener) {
        // Returns a new state on every call, built from the shared collaborators and this call's
        // state machine and event sink.
        return new DisconnectingState(stateMachine, incomingQueue, outgoingConnection, incomingProcessor, eventFactory, eventListener);
    }

}
