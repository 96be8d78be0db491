/*
 * Script command that ignores its arguments, sends a bug-report request message on the bus and
 * reports OK at once, without waiting for any report.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command that requests a bug report through the message bus.
 */
public class RequestBugReportCommand implements ScriptCommand {
    public static final String COMMAND_NAME = "request_bug_report";

    private final MessageBus messageBus;

    @Inject
    public RequestBugReportCommand(MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    @Override
    public ScriptResult execute(String[] args) {
        messageBus.send(Message2.create("net.quaritor.mobicontrol.AFW_REQUEST_DEBUG_BUG_REPORT"));
        // OK is returned as soon as the message is sent, so the result says nothing about whether
        // a report was produced.
        return ScriptResult.OK_RESULT;
    }
}
