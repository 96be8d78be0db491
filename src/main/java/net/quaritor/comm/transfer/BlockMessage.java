/*
 * Read-only view of an agent message that holds one block of an incoming file. Each getter
 * delegates straight to the wrapped message, and getData returns the array held by the message's
 * buffer.
 */
package net.quaritor.comm.transfer;

import net.quaritor.comm.AgentMessage;

/**
 * Wraps an AgentMessage carrying one block of a file transfer.
 **/
class BlockMessage {

    private final AgentMessage message;

    BlockMessage(final AgentMessage message) {
        this.message = message;
    }

    public AgentMessage getMessage() {
        return message;
    }

    public int getBlockIndex() {
        return message.getBlockIndex();
    }

    public byte[] getData() {
        return message.getBuffer()
                .getData();
    }

    public int getStatus() {
        return message.getStatus();
    }

    public int getFlags() {
        return message.getFlags();
    }

    public String getFilePath() {
        return message.getFilePath();
    }

    /**
     * Number of bytes in this block that carry file data; the saver writes only this many bytes
     * from getData.
     */
    public int getPayloadSize() {
        return message.getPayloadSize();
    }

    public boolean isSilent() {
        return message.isSilent();
    }
}
