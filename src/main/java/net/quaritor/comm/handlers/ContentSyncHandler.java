package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.CommContentSyncMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Passes a content synchronisation message (type 81) on to the bus as {@link #CONTENT_SYNC}.
 */
public class ContentSyncHandler extends MessageHandlerBase {

    public static final String CONTENT_SYNC = "net.quaritor.mobicontrol.comm.CONTENT_SYNC";
    public static final String CONTENT_KEY = "content";

    private final MessageBus messageBus;

    @Inject
    public ContentSyncHandler(final OutgoingConnection connection, final MessageBus messageBus) {
        super(connection);
        this.messageBus = messageBus;
    }

    @Override
    public void handle(final CommMsg message) {
        final String content = ((CommContentSyncMsg) message).getContent();
        messageBus.sendMessage(new Message2(CONTENT_SYNC, null, new MessageBundle().putString(CONTENT_KEY, content)));
    }
}
