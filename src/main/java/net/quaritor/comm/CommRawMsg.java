package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * A message from the deployment server of a type no handler reads; its body is kept as it came.
 */
public class CommRawMsg extends CommMsg {

    private DataBuffer body = new DataBuffer();

    public CommRawMsg(final int type) {
        super(type);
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
}
