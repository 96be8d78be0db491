package net.quaritor.mobicontrol.script;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Writes a line to the device's event log on the server (and to the agent log).
 */
public class DsMessageLogger {

    private final MessageBus messageBus;
    private final DsMessageFactory messageFactory;
    private final Logger2 logger;

    @Inject
    public DsMessageLogger(final MessageBus messageBus, final DsMessageFactory messageFactory, final Logger2 logger) {
        this.messageBus = messageBus;
        this.messageFactory = messageFactory;
        this.logger = logger;
    }

    public void logMessage(final String message) {
        logger.info("[DsMessageLogger] %s", message);
        messageBus.sendMessage(messageFactory.create(message, MessageType.CUSTOM_MESSAGE));
    }
}
