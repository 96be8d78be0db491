/*
 * Creates a fresh State bound to the machine context and event sink.
 */
package net.quaritor.comm.communication.state;

public interface StateFactory {
    State newStateInstance(StateMachineContext context, ConnectionEventSink eventSink);
}
