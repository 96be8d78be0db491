/*
 * Runs the sendreport script command by asking the injected DebugReportSender to send a debug
 * report, logging the request and reporting success. The command's parameters are not read.
 */
package net.quaritor.mobicontrol.agent.script;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.debugreport.DebugReportSender;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command that sends a debug report.
 */
public class SendReportCommand implements ScriptCommand {

    public static final String SEND_REPORT_COMMAND_NAME = "sendreport";

    private final Logger2 logger;
    private final DebugReportSender debugReportSender;

    @Inject
    public SendReportCommand(final DebugReportSender debugReportSender,
            final Logger2 logger) {
        this.logger = logger;
        this.debugReportSender = debugReportSender;
    }

    @Override
    public ScriptResult execute(final String[] commandParameters) {
        // The OK result and the log line do not depend on the outcome of the send. They follow as
        // soon as sendReportAsync() returns.
        debugReportSender.sendReportAsync();
        logger.info("[SendDebugReportCommand] Debug Report was sent to the FTP server");
        return ScriptResult.OK_RESULT;
    }
}
