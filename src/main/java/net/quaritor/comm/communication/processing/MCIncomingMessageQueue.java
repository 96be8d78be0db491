package net.quaritor.comm.communication.processing;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * The agent's queue of received frames, filled by the connected state's reader.
 */
@Singleton
public class MCIncomingMessageQueue implements IncomingMessageQueue {

    private final BlockingQueue<DataBuffer> queue = new LinkedBlockingQueue<>();

    @Inject
    public MCIncomingMessageQueue() {
    }

    @Override
    public void put(final DataBuffer frame) throws InterruptedException {
        queue.put(frame);
    }

    @Override
    public DataBuffer poll(final long timeout, final TimeUnit unit) throws InterruptedException {
        return queue.poll(timeout, unit);
    }

    @Override
    public void clear() {
        queue.clear();
    }
}
