package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.CommErrorMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Announces an error from the server (type 21) with its sync result on the bus.
 */
public class ErrorMessageHandler extends MessageHandlerBase {

    public static final String ERROR_MESSAGE_RECEIVED = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED";

    private final MessageBus messageBus;

    @Inject
    public ErrorMessageHandler(final OutgoingConnection connection, final MessageBus messageBus) {
        super(connection);
        this.messageBus = messageBus;
    }

    @Override
    public void handle(final CommMsg message) {
        final AckMessageParser result = AckMessageParser.fromCode(((CommErrorMsg) message).getError());
        messageBus.sendMessage(new Message2(ERROR_MESSAGE_RECEIVED, null, result.toMessageData()));
    }
}
