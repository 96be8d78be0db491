package net.quaritor.channel;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * The link a remote-control channel writes to.
 */
public interface CommTransport {

    void sendBuffer(DataBuffer buffer) throws IOException;

    /** Lets go of the link. */
    void detach();
}
