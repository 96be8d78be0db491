/*
 * Singleton that rate-limits the "event log database operation failed" device error message. At
 * most one message per interval is posted to the message bus, and later calls in that window are
 * dropped. The time of the last message and the interval are read and written only under one lock,
 * so concurrent callers see a consistent state.
 */
package net.quaritor.mobicontrol;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

import org.joda.time.DateTime;

@Singleton
public class EventLogThrottle {

    /**
     * 5 × 60 × 1000 = 300,000 ms, which is five minutes.
     */
    private static final int DEFAULT_INTERVAL_MS = 5 * 60 * 1000;

    private int intervalMs = DEFAULT_INTERVAL_MS;
    /**
     * Absent until the first message, so the first call always posts.
     */
    private Optional<DateTime> lastSent = Optional.absent();

    private final Object lock = new Object();
    private final DsMessageFactory messageFactory;
    private final StringRetriever stringRetriever;
    private final MessageBus messageBus;

    @Inject
    public EventLogThrottle(DsMessageFactory messageFactory, StringRetriever stringRetriever, MessageBus messageBus) {
        this.messageFactory = messageFactory;
        this.stringRetriever = stringRetriever;
        this.messageBus = messageBus;
    }

    /**
     * Send a log event that informs about some failure. Events are sent only if interval since last event surpassed {@link #intervalMs}.
     */
    public void sendFailureEvent() {
        synchronized (lock) {
            // Example with the default interval: last sent 12:00:00, now 12:04:00 gives a cutoff
            // of 11:59:00, which lastSent is not before, so the call is dropped. At 12:05:01 the
            // cutoff is 12:00:01 and the message is posted.
            if (!lastSent.isPresent() || lastSent.get().isBefore(DateTime.now().minusMillis(intervalMs))) {
                messageBus.postMessage(messageFactory.create(stringRetriever.getString(StringKey.EVENTLOG_DATABASE_OPERATION_FAILED),
                        MessageType.DEVICE_ERROR, MessageSeverity.ERROR));
                // Set inside the lock right after posting, so a concurrent caller waiting on the
                // lock sees the new time and is throttled.
                lastSent = Optional.of(DateTime.now());
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void setIntervalMs(int intervalMs) {
        synchronized (lock) {
            this.intervalMs = intervalMs;
        }
    }
}
