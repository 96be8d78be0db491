/*
 * Decodes a received buffer into a message object, with each message type mapped to a javax.inject
 * Provider. A header-only message validates the signature and yields the type, and the provider
 * for that type supplies a message instance. That message then deserializes the buffer from its
 * start. Any failed step throws an IOException.
 */
package net.quaritor.comm.communication.socket;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import net.quaritor.comm.CommHeaderOnlyMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for {@link MessageDecoder}, that takes data received from socket connection and
 * turns it into communication message object.
 */
public final class ProviderMessageDecoder implements MessageDecoder {
    private static final Logger log = LoggerFactory.getLogger(ProviderMessageDecoder.class);
    private final Map<Integer, Provider<CommMsg>> providers;

    @Inject
    public ProviderMessageDecoder(Map<Integer, Provider<CommMsg>> commMessages) {
        providers = commMessages;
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
        // An unknown type fails with the type number in the error text, for example [42] when no
        // provider is registered for 42.
        Provider<CommMsg> commMsgProvider = providers.get(header.getMessageType());
        if (commMsgProvider == null) {
            throw new IOException(String.format("Failed to parse message: [%d]", header.getMessageType()));
        }
        CommMsg msg = commMsgProvider.get();
        if (msg == null) {
            throw new IOException(String.format("[MCWireMessageDecoder][getMessageFromStream] message is null. MessageType is [%d]",
                            header.getMessageType()));
        }
        // The signature check advanced the buffer; the rewind lets the message read the full
        // packet, header included.
        data.rewind();
        if (!msg.deserialize(data)) {
            throw new IOException("[MCWireMessageDecoder][getMessageFromStream] Cannot load message [" + msg + "]");
        }
        msg.setBodySize(msg.getSequenceId());
        log.debug("<== (receive): {}", msg);
        return msg;
    }
}
