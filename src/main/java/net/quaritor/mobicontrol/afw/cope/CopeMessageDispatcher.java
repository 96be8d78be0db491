/*
 * Decodes raw message bytes into a CommMsg and hands messages of a fixed set of types to the
 * server message handler registered for that type. processMessage returns false only when decoding
 * or handling throws; a message of any other type is logged and skipped but still counts as
 * success.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Map;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.MessageHandlers;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.socket.MessageDecoder;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.location.ServerMessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopeMessageDispatcher implements MessageProcessor {
    private static final Logger logger = LoggerFactory.getLogger(CopeMessageDispatcher.class);

    private final Map<Integer, ServerMessageHandler> handlers;
    private final MessageDecoder messageParser;

    @Inject
    public CopeMessageDispatcher(
            @MessageHandlers final Map<Integer, ServerMessageHandler> handlers,
            final MessageDecoder messageParser) {

        this.handlers = handlers;
        this.messageParser = messageParser;
    }

    @Override
    public boolean processMessage(final byte[] encoded) {
        // Decoding errors and handler errors both end in the catch below, so the caller sees false
        // rather than an exception.
        try {
            CommMsg msg = parseMessage(encoded);
            int messageType = msg.getMessageType();
            if (isFileMessageType(messageType)) {
                logger.debug("Processing file [info/block/delta/redirect] {} msg", messageType);
                dispatch(msg);
            } else {
                logger.info("Can only process [info/block/delta/redirect] msg. Cannot process: {}", messageType);
            }
            return true;
        } catch (IOException | CommException e) {
            logger.error("Failed to process message", e);
            return false;
        }
    }

    private void dispatch(CommMsg msg) throws CommException {
        ServerMessageHandler handler = handlers.get(msg.getMessageType());

        // A type that is in the accepted set but missing from the handler map is stopped here,
        // before any handler call.
        Preconditions2.checkNotNull(handler);

        // onConnect runs before handle every time a message is dispatched, not just on the first
        // one.
        handler.onConnect();
        handler.handle(msg);
    }

    private CommMsg parseMessage(byte[] data) throws IOException {
        final DataBuffer buffer = new DataBuffer(data);
        // Moves the read position to the start so the decoder reads the message from its first
        // byte.
        buffer.rewind();
        return messageParser.decode(buffer);
    }

    // message types that this dispatcher hands on to their handlers
    private static boolean isFileMessageType(final int messageType) {
        return messageType == 25 ||
                messageType == 30 ||
                messageType == 24 ||
                messageType == 31 ||
                messageType == 140;
    }
}
