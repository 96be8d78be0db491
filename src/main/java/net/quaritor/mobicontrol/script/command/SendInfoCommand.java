package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "sendinfo": has the agent send its device information to the server again.
 */
public class SendInfoCommand implements ScriptCommand {

    static final String SEND_DEVICE_INFO = "net.quaritor.mobicontrol.SEND_DEVICE_INFO";

    private final MessageBus messageBus;

    @Inject
    public SendInfoCommand(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        messageBus.postMessage(Message2.create(SEND_DEVICE_INFO));
        return ScriptResult.OK_RESULT;
    }
}
