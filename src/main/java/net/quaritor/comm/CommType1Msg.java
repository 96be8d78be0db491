package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Message of type 1 from the deployment server; no handler reads it.
 * The body is kept as it came, unread.
 */
public class CommType1Msg extends CommMsg {

    private DataBuffer body = new DataBuffer();

    public CommType1Msg() {
        super(1);
    }

    public CommType1Msg(final DataBuffer body) {
        this();
        this.body = body;
    }

    public DataBuffer getBody() {
        return body;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeBytes(body.getData(), 0, body.getLimit());
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        body = new DataBuffer(stream.getData(), stream.getPosition(), stream.remaining());
        stream.skipBytes(stream.remaining());
        return true;
    }

    @Override
    public String toString() {
        return "CommType1Msg{header=" + super.toString() + ", body size=" + body.getLimit() + '}';
    }
}
