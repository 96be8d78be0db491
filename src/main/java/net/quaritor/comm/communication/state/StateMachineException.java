/*
 * Unchecked error for a missing starting state or a state without a factory.
 */
package net.quaritor.comm.communication.state;

public class StateMachineException extends IllegalStateException {

    public StateMachineException(String message) {
        super(message);
    }
}
