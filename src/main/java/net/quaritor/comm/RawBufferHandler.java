package net.quaritor.comm;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Gets the first look at each received frame of the {@link ConnectionManager}, before decoding.
 */
public interface RawBufferHandler {

    boolean accepts(DataBuffer buffer);

    void handle(DataBuffer buffer);
}
