package net.quaritor.channel;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * A remote-control channel: packets it received wait in its inbox (also the lock of its sending).
 */
public abstract class BaseCommChannel {

    private static final String ENCODING = "UTF-16LE";

    private final Queue<Object> inbox = new ConcurrentLinkedQueue<>();
    private final Logger2 logger;
    private int channelId;

    protected BaseCommChannel(final Logger2 logger) {
        this.logger = logger;
    }

    public abstract void close();

    public abstract void sendMessage(CommMessage packet) throws IOException;

    public abstract void sendScreenData(byte[] buffer, int offset, int length) throws IOException;

    /** @return the next received packet, null when none waits */
    public abstract CommMessage receiveMessage() throws IOException;

    public abstract int getChannelType();

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(final int channelId) {
        this.channelId = channelId;
    }

    /** @return the charset of the texts of the packets */
    public String getEncoding() {
        return ENCODING;
    }

    protected Queue<Object> getInbox() {
        return inbox;
    }

    protected Logger2 getLogger() {
        return logger;
    }

    /** Puts a received packet in the inbox; null is ignored. */
    protected void onDataReceived(final CommMessage message) {
        if (message != null) {
            inbox.add(message);
        }
    }
}
