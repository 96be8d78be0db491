package net.quaritor.channel;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Packets received for a channel, in their order, until the channel reads them.
 */
public class MessageBuffer {

    private final ConcurrentLinkedQueue<CommMessage> messages = new ConcurrentLinkedQueue<>();
    private final Logger2 logger;

    public MessageBuffer(final Logger2 logger) {
        this.logger = logger;
    }

    public void add(final CommMessage message) {
        messages.add(message);
        logger.debug("[MessageBuffer] queued command %s, %s waiting", message.getCommand(), messages.size());
    }

    /** @return the oldest packet, null when none waits */
    public CommMessage read() {
        return messages.poll();
    }

    public void clear() {
        messages.clear();
    }
}
