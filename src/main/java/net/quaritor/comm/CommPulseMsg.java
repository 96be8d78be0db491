package net.quaritor.comm;

import com.google.inject.Inject;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Pulse network message.
 *
 */
public final class CommPulseMsg extends CommMsg {

    @Inject
    public CommPulseMsg() {
        super(3);
    }

    @Override
    protected boolean writeBody(DataBuffer stream) {
        return true;
    }

    @Override
    protected boolean readBody(DataBuffer stream) {
        return true;
    }

    @Override
    public String toString() {
        return "CommPulseMsg";
    }
}
