/*
 * Default ScriptCommandHandler, bound in ScriptExecutorModule. It logs the command name, sends a
 * SCRIPT_COMMAND_UNSUPPORTED message carrying that name on the message bus, and fails the command.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

public class UnsupportedScriptCommandHandler implements ScriptCommandHandler {

    private final MessageBus dispatcher;
    private final DsMessageFactory messageFactory;
    private final Logger2 logger;

    @Inject
    public UnsupportedScriptCommandHandler(final MessageBus dispatcher,
                                           final DsMessageFactory messageFactory,
                                           final Logger2 logger) {
        this.dispatcher = dispatcher;
        this.messageFactory = messageFactory;
        this.logger = logger;
    }

    @Override
    public ScriptResult handle(final ScriptCommandDescriptor scriptCommandDescriptor) {
        logger.debug("[UnsupportedScriptCommandHandler][handle] - begin - scriptCommandDescriptor: %s", scriptCommandDescriptor);
        final String commandName = scriptCommandDescriptor.getName();
        logger.error("[%s][reportUnsupportedCommand] - Unsupported script command : %s", getClass(), commandName);
        dispatcher.sendMessage(messageFactory.create(commandName, MessageType.SCRIPT_COMMAND_UNSUPPORTED));
        // It returns FAILED_RESULT rather than a NOT_SUPPORTED result, so both isStopExecution()
        // and isSuccessful() are false for the caller.
        return ScriptResult.FAILED_RESULT;
    }
}
