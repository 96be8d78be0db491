/*
 * Builds DisconnectedRetryState objects for the state machine, giving each the same injected
 * enrollment manager together with the state machine and event sink passed to that call.
 */
package net.quaritor.comm.communication.state2;

import javax.inject.Inject;

import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.State;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.agent.EnrollmentManager;

/**
 * Implementation for {@link StateFactory} interface producing new instances of {@link DisconnectedRetryState}.
 */
public class DisconnectedRetryStateFactory implements StateFactory {

    private final EnrollmentManager enrollmentManager;

    @Inject
    public DisconnectedRetryStateFactory(EnrollmentManager enrollmentManager) {
        this.enrollmentManager = enrollmentManager;
    }

    @Override
    public State newStateInstance(StateMachineContext stateMachine, ConnectionEventSink eventListener) {
        // A new state object is returned on every call; nothing from an earlier state is reused.
        return new DisconnectedRetryState(stateMachine, enrollmentManager, eventListener);
    }
}
