package net.quaritor.channel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * A packet of a remote-control channel: a command and its text.
 * Written as byte channel id, int command, int byte count, the text in the channel's encoding.
 */
public class CommMessage {

    private final int command;
    private final String data;
    private int channelId;

    public CommMessage(final int command, final String data) {
        this.command = command;
        this.data = data;
    }

    public int getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(final int channelId) {
        this.channelId = channelId;
    }

    public void serialize(final DataBuffer buffer, final String encoding, final byte channel) throws IOException {
        final byte[] text;
        try {
            text = data == null ? new byte[0] : data.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e);
        }
        buffer.writeByte(channel);
        buffer.writeInt(command);
        buffer.writeSizedBytes(text);
    }
}
