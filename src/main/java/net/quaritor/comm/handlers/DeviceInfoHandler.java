package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * The server asks for the device information (type 22): the request is passed on as
 * {@link #SEND_DEVICE_INFO}, the event on which the device information is sent.
 */
public class DeviceInfoHandler extends MessageHandlerBase {

    public static final String SEND_DEVICE_INFO = "net.quaritor.mobicontrol.SEND_DEVICE_INFO";

    private final MessageBus messageBus;

    @Inject
    public DeviceInfoHandler(final OutgoingConnection connection, final MessageBus messageBus) {
        super(connection);
        this.messageBus = messageBus;
    }

    @Override
    public void handle(final CommMsg message) {
        if (!message.isResponse()) {
            messageBus.sendMessage(new Message2(SEND_DEVICE_INFO, null, new MessageBundle()));
        }
    }
}
