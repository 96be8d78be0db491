/*
 * Singleton factory that creates a new IdleState per call, all sharing one injected string source.
 */
package net.quaritor.comm.communication.state2;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.State;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Implementation for {@link StateFactory} interface producing new instances of {@link IdleState}.
 */
@Singleton
public class IdleStateFactory implements StateFactory {
    private final StringRetriever eventFactory;

    @Inject
    IdleStateFactory(StringRetriever eventFactory) {
        this.eventFactory = eventFactory;
    }

    @Override
    public State newStateInstance(StateMachineContext stateMachine, ConnectionEventSink eventListener) {
        // Only the string source is shared; the state machine and event sink come from each call.
        return new IdleState(stateMachine, eventFactory, eventListener);
    }
}
