package net.quaritor.mobicontrol.handler;

import javax.inject.Inject;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommType80Msg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.handlers.MessageHandlerBase;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Passes the configuration carried by a type-80 message from the deployment server on to the bus
 * as {@link #CONFIGURATION_RECEIVED}.
 */
public class Type80MessageHandler extends MessageHandlerBase {

    public static final String CONFIGURATION_RECEIVED = "net.quaritor.mobicontrol.comm.CONFIGURATION_RECEIVED";
    public static final String CONFIGURATION_KEY = "configuration";

    private final MessageBus messageBus;

    @Inject
    public Type80MessageHandler(final OutgoingConnection connection, final MessageBus messageBus) {
        super(connection);
        this.messageBus = messageBus;
    }

    @Override
    public void handle(final CommMsg message) {
        final String configuration = ((CommType80Msg) message).getConfiguration();
        messageBus.sendMessage(new Message2(CONFIGURATION_RECEIVED, null,
                new MessageBundle().putString(CONFIGURATION_KEY, configuration)));
    }
}
