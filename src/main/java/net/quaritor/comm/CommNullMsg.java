package net.quaritor.comm;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * NULL message
 *
 */
public class CommNullMsg extends CommMsg {

    @Inject
    public CommNullMsg() {
        super(CommMsg.MSG_TYPE_NULL);
    }

    /**
     * Writes body of a null message (empty)
     */
    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        return true;
    }

    /**
     * Reads body of null message (empty)
     */
    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        return true;
    }

    @Override
    public String toString() {
        return "[CommNullMsg]";
    }
}
