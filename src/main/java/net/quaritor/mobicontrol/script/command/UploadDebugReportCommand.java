package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.debugreport.DebugReportSender;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "upload_debug_report": collects the agent's debug report and uploads it in the background.
 */
public class UploadDebugReportCommand implements ScriptCommand {

    private final DebugReportSender debugReportSender;

    @Inject
    public UploadDebugReportCommand(final DebugReportSender debugReportSender) {
        this.debugReportSender = debugReportSender;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        debugReportSender.sendReportAsync();
        return ScriptResult.OK_RESULT;
    }
}
