package net.quaritor.comm.communication;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.comm.CommNotifyMsg;
import net.quaritor.comm.MessageType;
import net.quaritor.comm.NotificationChannel2;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * Sends the event-log lines posted on the bus ({@link DsMessage}) to the deployment server as notify
 * messages (type 32); a line posted while no connection is up is dropped.
 */
@AutoRegistered
@EventHandler(@EventName(DsMessage.DESTINATION))
public class CommunicationService implements MessageReceiver {

    private static final String ORIGIN = "agent";

    private final OutgoingConnection connection;
    private final Logger2 logger;

    @Inject
    public CommunicationService(final OutgoingConnection connection, final Logger2 logger) {
        this.connection = connection;
        this.logger = logger;
    }

    @Override
    public void receive(final Message2 message) {
        final MessageBundle data = message.getData();
        final MessageType type = MessageType.fromInt(data.getInt(DsMessage.TYPE, MessageType.CUSTOM_MESSAGE.toInt()));
        final CommNotifyMsg notify = new CommNotifyMsg(data.getString(DsMessage.TEXT), ORIGIN, type,
                NotificationChannel2.EVENT_LOG, data.getInt(DsMessage.SEVERITY, 0));
        notify.setNotification();
        try {
            if (!connection.sendMessage(notify)) {
                logger.debug("[CommunicationService] not connected, event log line dropped: %s", notify);
            }
        } catch (IOException e) {
            logger.error(e, "[CommunicationService] event log line not sent");
        }
    }
}
