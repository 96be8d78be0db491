package net.quaritor.comm.communication.processing;

import java.io.IOException;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;

/**
 * Messages waiting to be written to the deployment server. Sending is accepted only while the
 * connection is active.
 */
public interface OutgoingConnection {

    /** @return false when no connection is active and the message was dropped */
    boolean sendMessage(CommMsg message) throws IOException;

    /** @return false when no connection is active and the frame was dropped */
    boolean sendBuffer(DataBuffer frame) throws IOException;

    /** Waits for the next frame to write. */
    DataBuffer take() throws InterruptedException;

    void activate();

    void deactivate();

    void clear();
}
