package net.quaritor.mobicontrol.script.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the types of the message boxes sent, in order.
 */
public class MessageRepository {
    private final List<MessageType> messageTypes = new ArrayList<>();

    public synchronized void add(final MessageType messageType) {
        messageTypes.add(messageType);
    }
}
