package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Content synchronisation message from the deployment server (type 81).
 * Body: one string (a settings snapshot).
 */
public class CommContentSyncMsg extends CommMsg {

    private String content = "";

    public CommContentSyncMsg() {
        super(81);
    }

    public CommContentSyncMsg(final String content) {
        this();
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeString(content);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        content = stream.readString();
        return true;
    }

    @Override
    public String toString() {
        return "CommContentSyncMsg{header=" + super.toString() + ", content length=" + content.length() + '}';
    }
}
