package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommType23Msg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Takes the device configuration the server answers the device information with (type 23): its
 * settings go into the connection settings, then the sync result is announced as
 * {@link #CONFIG_DEVICE_READY}, or as {@link #ERROR_MESSAGE_RECEIVED} when it is not OK.
 */
public class DeviceConfigHandler extends MessageHandlerBase {

    public static final String CONFIG_DEVICE_READY = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY";
    public static final String ERROR_MESSAGE_RECEIVED = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED";

    private final ConnectionSettings connectionSettings;
    private final MessageBus messageBus;

    @Inject
    public DeviceConfigHandler(final OutgoingConnection connection, final ConnectionSettings connectionSettings, final MessageBus messageBus) {
        super(connection);
        this.connectionSettings = connectionSettings;
        this.messageBus = messageBus;
    }

    @Override
    public void handle(final CommMsg message) {
        final CommType23Msg config = (CommType23Msg) message;
        if (!config.getConfiguration().isEmpty()) {
            connectionSettings.loadFrom(new SnapshotWriter(config.getConfiguration()));
        }
        final AckMessageParser result = AckMessageParser.fromCode(config.getSyncResult());
        // A result other than OK is the server's refusal or request, which the enrollment service reads as an error.
        final boolean ready = result == AckMessageParser.SYNC_RESULT_OK || result == AckMessageParser.SYNC_ENROLLMENT_OK;
        messageBus.sendMessage(new Message2(ready ? CONFIG_DEVICE_READY : ERROR_MESSAGE_RECEIVED, null, result.toMessageData()));
    }
}
