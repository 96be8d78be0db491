/*
 * Turns one received buffer into a message object. A header-only message reads the buffer to check
 * the signature and learn the message type, and that type picks a factory from the injected map.
 * The new message then deserializes the same buffer from its start. Every failed step throws an
 * IOException.
 */
package net.quaritor.comm.communication.socket;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import net.quaritor.comm.CommHeaderOnlyMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.factory.MessageFactory;
import net.quaritor.mobicontrol.CommMessageProviders;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for {@link MessageDecoder}, that takes data received from socket connection and
 * turns it into communication message object.
 */
public class MapMessageDecoder implements MessageDecoder {

    private static final Logger log = LoggerFactory.getLogger(MapMessageDecoder.class);

    /**
     * Keyed by the message type read from the header; a type with no entry makes decoding fail.
     */
    private final Map<Integer, MessageFactory> factories;

    @Inject
    public MapMessageDecoder(@CommMessageProviders Map<Integer, MessageFactory> factories) {
        this.factories = factories;
    }

    @Override
    public CommMsg decode(DataBuffer data) throws IOException {
        return parseMessage(data);
    }

    private CommMsg parseMessage(DataBuffer data) throws IOException {
        final CommHeaderOnlyMsg header = new CommHeaderOnlyMsg();
        if (!header.readBody(data)) {
            throw new IOException("[MCWireMessageDecoder][getMessageFromStream] Invalid message signature.");
        }
        MessageFactory commMsgProvider = factories.get(header.getMessageType());
        if (commMsgProvider == null) {
            throw new IOException("Failed to parse message");
        }
        CommMsg msg = commMsgProvider.newInstance();
        // A factory may hand back null, which is reported together with the message type.
        if (msg == null) {
            throw new IOException(String.format("[MCWireMessageDecoder][getMessageFromStream] message is null. MessageType is [%d]",
                    header.getMessageType()));
        }
        // Reading the header moved the buffer's position; rewinding lets the message deserialize
        // the same bytes, header included, from the start.
        data.rewind();
        if (!msg.deserialize(data)) {
            throw new IOException("[MCWireMessageDecoder][getMessageFromStream] Cannot load message [" + msg + "]");
        }
        msg.setBodySize(msg.getSequenceId());
        log.debug("<== (receive): {}", msg);
        return msg;
    }
}
