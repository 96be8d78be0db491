package net.quaritor.mobicontrol.messagebus;

/**
 * Receives the bus messages sent to the destinations it is registered for.
 */
public interface MessageReceiver {
    void receive(Message2 message);
}
