package net.quaritor.comm.communication.socket;

import java.io.IOException;

/**
 * Connected socket to the deployment server whose writes are guarded against hanging.
 */
public interface GuardedSocket {

    /**
     * @return the number of bytes read, -1 at the end of the stream
     */
    int read(byte[] buffer, int offset, int count) throws IOException;

    void write(byte[] buffer, int offset, int count) throws IOException;

    void close() throws IOException;
}
