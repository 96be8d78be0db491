package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "senddsmessage &lt;text...&gt;": writes the text (its words joined by spaces) to the device's
 * event log on the server.
 */
public class SendDsMessageCommand implements ScriptCommand {

    private final MessageBus messageBus;
    private final DsMessageFactory messageFactory;

    @Inject
    public SendDsMessageCommand(final MessageBus messageBus, final DsMessageFactory messageFactory) {
        this.messageBus = messageBus;
        this.messageFactory = messageFactory;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        messageBus.sendMessage(messageFactory.create(String.join(" ", args), MessageType.CUSTOM_MESSAGE));
        return ScriptResult.OK_RESULT;
    }
}
