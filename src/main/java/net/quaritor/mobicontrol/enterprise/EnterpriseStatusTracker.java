package net.quaritor.mobicontrol.enterprise;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.strings.StringRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the status of an enterprise service
 */
public class EnterpriseStatusTracker {

    private static final Logger LOG = LoggerFactory.getLogger(EnterpriseStatusTracker.class);

    /**
     * Current status of the enterprise service
     */
    private volatile EnterpriseServiceStatus status = EnterpriseServiceStatus.UNKNOWN;

    private final CoreTaskScheduler eventLog;

    private final MessageBus messageSender;

    private final StringRetriever stringProvider;

    private final DsMessageFactory messageFactory;

    @Inject
    public EnterpriseStatusTracker(final StringRetriever stringProvider,
                                   final CoreTaskScheduler eventLog,
                                   final MessageBus messageSender,
                                   final DsMessageFactory messageFactory) {
        this.eventLog = eventLog;
        this.messageSender = messageSender;
        this.stringProvider = stringProvider;
        this.messageFactory = messageFactory;
    }

    /**
     * Set the status of the current enterprise service
     *
     * @param status new status for the enterprise service
     */
    public synchronized void setStatus(final EnterpriseServiceStatus status) {
        // Setting a status with the current code does nothing, so repeated calls send no duplicate
        // messages. The new status is stored before publishing, so a failure while sending is only
        // logged and the status still changes.
        if (this.status.getStatusCode() != status.getStatusCode()) {
            this.status = status;
            try {
                LOG.info("{}", status.getDescription());
                final String description = EnterpriseServiceStatus.getLocalizedDescription(stringProvider, status);
                messageSender.sendMessage(messageFactory.create(description, MessageType.CUSTOM_MESSAGE));

                // The same localized text is sent on the bus first and then handed to the
                // scheduler. If sending throws, scheduling is skipped.
                eventLog.schedule(description);
            } catch (final Exception e) {
                LOG.warn("Received exception while updating enterprise status", e);
            }
        }
    }

    /**
     * Fetch the current status of the enterprise service
     *
     * @return the current status of the enterprise service
     */
    public synchronized EnterpriseServiceStatus getStatus() {
        return status;
    }
}
