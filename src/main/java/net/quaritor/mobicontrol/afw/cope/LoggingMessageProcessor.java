/*
 * Handles report data by logging the plugin and command names at info level, and never reads or
 * logs the data bytes.
 */
package net.quaritor.mobicontrol.afw.cope;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingMessageProcessor implements ReportDataHandler {
    private static final Logger logger = LoggerFactory.getLogger(LoggingMessageProcessor.class);

    @Override
    public void handleData(String pluginName, String commandName, byte[] data) {
        logger.info("processMessage({},{})", pluginName, commandName);
    }
}
