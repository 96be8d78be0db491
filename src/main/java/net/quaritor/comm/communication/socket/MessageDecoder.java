package net.quaritor.comm.communication.socket;

import java.io.IOException;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;

/**
 * Used to decode inbound data from socket channel into communication message objects.
 */
public interface MessageDecoder {
    /**
     * Decodes a message from the given data buffer
     *
     * @param data the data buffer to read the message from
     * @return the decoded message
     * @throws IOException in case an attempt to decode the message failed
     */
    CommMsg decode(DataBuffer data) throws IOException;
}
