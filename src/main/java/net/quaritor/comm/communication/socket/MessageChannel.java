package net.quaritor.comm.communication.socket;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Used to read and write data through socket channel.
 */
public interface MessageChannel {
    /**
     * Reads a message from the underlying comm channel
     *
     * @return the read message buffer
     * @throws IOException in case an IO exception happens while reading the message
     */
    DataBuffer readMessage() throws IOException;

    /**
     * Writes a message to the underlying comm channel
     *
     * @param message the message to write
     * @throws IOException in case an IO exception happens while writing the message
     */
    void writeMessage(DataBuffer message) throws IOException;
}
