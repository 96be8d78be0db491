package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Logs the unknown apply target and reports it to the server as an unsupported script command.
 */
public class UnknownApplyHandlerImpl implements UnknownApplyHandler {
    private final MessageBus messageBus;
    private final DsMessageFactory messageFactory;
    private final Logger2 logger;

    @Inject
    public UnknownApplyHandlerImpl(final MessageBus messageBus, final DsMessageFactory messageFactory, final Logger2 logger) {
        this.messageBus = messageBus;
        this.messageFactory = messageFactory;
        this.logger = logger;
    }

    @Override
    public ScriptResult handle(final String name, final String[] args) {
        logger.error("[UnknownApplyHandlerImpl][handle] Unsupported apply target : %s", name);
        messageBus.sendMessage(messageFactory.create(ApplyCommand.NAME + " " + name, MessageType.SCRIPT_COMMAND_UNSUPPORTED));
        return ScriptResult.FAILED_RESULT;
    }
}
