/*
 * Handles COPE event messages by logging each one at debug level and returning false for every
 * event.
 */
package net.quaritor.mobicontrol.afw.cope;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogMessageProcessor implements CopeEventMessageHandler {
    private static final Logger logger = LoggerFactory.getLogger(EventLogMessageProcessor.class);

    @Override
    public boolean handleEvent(CopeEventMessageParcelable event) {
        logger.debug("processEventLogMessage({})", event);
        return false;
    }
}
