/*
 * Answers debug report requests by logging the useToast flag at debug level and doing nothing
 * else.
 */
package net.quaritor.mobicontrol.afw.cope;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugReportRequestHandler implements DebugReportRequester {
    private static final Logger logger = LoggerFactory.getLogger(DebugReportRequestHandler.class);

    @Override
    public void requestDebugReport(boolean useToast) {
        logger.debug("requestDebugReport({})", useToast);
    }
}
