package net.quaritor.comm.communication.processing;

import java.util.concurrent.TimeUnit;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Frames read from the deployment server, waiting to be decoded and handled.
 */
public interface IncomingMessageQueue {

    void put(DataBuffer frame) throws InterruptedException;

    /** @return the next frame, null when none came within the time */
    DataBuffer poll(long timeout, TimeUnit unit) throws InterruptedException;

    void clear();
}
