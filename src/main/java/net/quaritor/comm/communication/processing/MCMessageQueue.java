package net.quaritor.comm.communication.processing;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;

/**
 * The agent's outgoing queue: messages are serialized when sent and written in order by the
 * connected state's writer thread.
 */
@Singleton
public class MCMessageQueue implements OutgoingConnection {

    private static final Logger LOG = LoggerFactory.getLogger(MCMessageQueue.class);

    private final BlockingQueue<DataBuffer> queue = new LinkedBlockingQueue<>();
    private volatile boolean active;

    @Inject
    public MCMessageQueue() {
    }

    @Override
    public boolean sendMessage(final CommMsg message) throws IOException {
        if (!active) {
            LOG.debug("not connected, dropping {}", message);
            return false;
        }
        final DataBuffer frame = new DataBuffer();
        message.serialize(frame);
        frame.rewind();
        LOG.debug("==> (send): {}", message);
        return queue.offer(frame);
    }

    @Override
    public boolean sendBuffer(final DataBuffer frame) throws IOException {
        if (!active) {
            LOG.debug("not connected, dropping a frame of {} bytes", frame.getLimit());
            return false;
        }
        return queue.offer(frame);
    }

    @Override
    public DataBuffer take() throws InterruptedException {
        return queue.take();
    }

    @Override
    public void activate() {
        active = true;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public void clear() {
        queue.clear();
    }
}
