/*
 * A message of type 0 whose body is itself a header. readBody parses a second header from the body
 * into this message's own header, replacing its fields.
 */
package net.quaritor.comm;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Message that reads only a header as its body.
 *
 */
public final class CommHeaderOnlyMsg extends CommMsg {

    
    @Inject
    public CommHeaderOnlyMsg() {
        super(CommMsg.MSG_TYPE_NULL);
    }

    
    @Override
    public boolean readBody(DataBuffer buffer) throws IOException {
        return super.getHeader().deserialize(buffer);
    }

    
    @Override
    protected boolean writeBody(DataBuffer buffer) {
        // Nothing is written here, and serialize ignores this return value, so the body goes out
        // empty.
        return false;
    }
}
