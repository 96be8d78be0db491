package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Error message from the deployment server (type 21).
 * Body: int error code (a sync result code, see {@link AckMessageParser}), string text.
 */
public class CommErrorMsg extends CommMsg {

    private int error;
    private String text = "";

    public CommErrorMsg() {
        super(21);
    }

    public CommErrorMsg(final int error, final String text) {
        this();
        this.error = error;
        this.text = text;
    }

    public int getError() {
        return error;
    }

    public String getText() {
        return text;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeInt(error);
        stream.writeString(text);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        error = stream.readInt();
        text = stream.readString();
        return true;
    }

    @Override
    public String toString() {
        return "CommErrorMsg{header=" + super.toString() + ", error=" + error + ", text=" + text + '}';
    }
}
