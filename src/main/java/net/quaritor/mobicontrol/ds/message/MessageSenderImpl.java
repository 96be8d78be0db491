package net.quaritor.mobicontrol.ds.message;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.Message2;

/**
 * {@link DsMessageFactory} over {@link DsMessage}.
 */
public class MessageSenderImpl implements DsMessageFactory {

    @Override
    public Message2 create(final String text, final MessageType type) {
        return DsMessage.make(text, type);
    }

    @Override
    public Message2 create(final String text, final MessageType type, final MessageSeverity severity) {
        return DsMessage.create(text, type, severity);
    }
}
