package net.quaritor.comm.communication.processing;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Outgoing messages of the work profile agent of a COPE device: the profile has no connection of
 * its own, so each frame goes at once to the device owner agent, which sends it to the server.
 * Nothing is queued here for a writer thread.
 */
public class CopeManagedProfileOutgoingConnection implements OutgoingConnection {
    private static final Logger LOG = LoggerFactory.getLogger(CopeManagedProfileOutgoingConnection.class);

    private final DeviceOwnerAgentService deviceOwner;
    private final BlockingQueue<DataBuffer> nothingQueued = new LinkedBlockingQueue<>();

    @Inject
    public CopeManagedProfileOutgoingConnection(final DeviceOwnerAgentService deviceOwner) {
        this.deviceOwner = deviceOwner;
    }

    @Override
    public boolean sendMessage(final CommMsg message) throws IOException {
        final DataBuffer frame = new DataBuffer();
        message.serialize(frame);
        frame.rewind();
        LOG.debug("==> (to device owner): {}", message);
        return sendBuffer(frame);
    }

    /**
     * @throws IOException when the device owner agent could not take the frame
     */
    @Override
    public boolean sendBuffer(final DataBuffer frame) throws IOException {
        deviceOwner.writePluginData(Arrays.copyOf(frame.toByteArray(), frame.getLimit()));
        return true;
    }

    /**
     * Waits until interrupted: frames never wait here.
     */
    @Override
    public DataBuffer take() throws InterruptedException {
        return nothingQueued.take();
    }

    @Override
    public void activate() {
        // Always passes frames on.
    }

    @Override
    public void deactivate() {
        // Always passes frames on.
    }

    @Override
    public void clear() {
        // Nothing queued.
    }
}
