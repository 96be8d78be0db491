package net.quaritor.comm.communication.processing;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.MessageHandlers;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.socket.MessageDecoder;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.mobicontrol.location.ServerMessageHandler;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Decodes the received frames and hands each message to the handler of its type. Every message
 * received is announced on the bus; a link silent for longer than the socket timeout is given up.
 */
public class IncomingMessageProcessor implements Runnable {

    public static final String MESSAGE_RECEIVED = "net.quaritor.mobicontrol.comm.COMMGR_MESSAGE_RECEIVED";
    public static final String MESSAGE_TYPE_KEY = "MessageType";

    private static final Logger LOG = LoggerFactory.getLogger(IncomingMessageProcessor.class);

    private final MCIncomingMessageQueue queue;
    private final MessageDecoder decoder;
    private final Map<Integer, ServerMessageHandler> handlers;
    private final MessageBus messageBus;
    private final AckSettings settings;
    private volatile boolean running;
    private volatile Runnable disconnectRunnable = () -> { };

    @Inject
    public IncomingMessageProcessor(final MCIncomingMessageQueue queue, final MessageDecoder decoder,
                                    @MessageHandlers final Map<Integer, ServerMessageHandler> handlers,
                                    final MessageBus messageBus, final AckSettings settings) {
        this.queue = queue;
        this.decoder = decoder;
        this.handlers = handlers;
        this.messageBus = messageBus;
        this.settings = settings;
    }

    public void setDisconnectRunnable(final Runnable disconnectRunnable) {
        this.disconnectRunnable = disconnectRunnable;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(final boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        running = true;
        try {
            while (running && !Thread.currentThread().isInterrupted()) {
                final DataBuffer frame = queue.poll(settings.getSocketOptions(), TimeUnit.MILLISECONDS);
                if (frame == null) {
                    LOG.warn("nothing received within {} ms, disconnecting", settings.getSocketOptions());
                    disconnectRunnable.run();
                    break;
                }
                process(frame);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.debug("interrupted");
        } finally {
            running = false;
        }
    }

    @SuppressWarnings("unchecked")
    void process(final DataBuffer frame) {
        final CommMsg message;
        try {
            message = decoder.decode(frame);
        } catch (IOException e) {
            LOG.error("cannot decode a received frame", e);
            return;
        }
        messageBus.sendMessage(new Message2(MESSAGE_RECEIVED, null, new MessageBundle().putInt(MESSAGE_TYPE_KEY, message.getMessageType())));
        final ServerMessageHandler handler = handlers.get(message.getMessageType());
        if (handler == null) {
            LOG.warn("no handler for message type {}", message.getMessageType());
            return;
        }
        try {
            handler.handle(message);
        } catch (CommException | RuntimeException e) {
            LOG.error("handling " + message + " failed", e);
        }
    }
}
