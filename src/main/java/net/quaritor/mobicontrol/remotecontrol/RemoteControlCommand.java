package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Base of the key script commands: each sends one remote key event of a fixed type. The first
 * argument is the key or character code (hex with a "0x" prefix, decimal, or the character
 * itself); the command needs as many arguments as its argument count, and a second argument is
 * the modifier.
 */
public abstract class RemoteControlCommand implements ScriptCommand {

    private final InputEventListener listener;
    private final Logger2 logger;
    private final int argumentCount;
    private final short keyEventType;

    protected RemoteControlCommand(final InputEventListener listener, final Logger2 logger,
                                   final int argumentCount, final short keyEventType) {
        this.listener = listener;
        this.logger = logger;
        this.argumentCount = argumentCount;
        this.keyEventType = keyEventType;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < argumentCount) {
            logger.error("[%s][execute] Not enough parameters for command", getClass().getSimpleName());
            return ScriptResult.FAILED_RESULT;
        }
        try {
            final int code = parseCode(args[0]);
            final int modifier = args.length > 1 ? Integer.decode(args[1]) : 0;
            listener.onKeyEvent(new KeyboardEventMessage(keyEventType, code, modifier));
            return ScriptResult.OK_RESULT;
        } catch (NumberFormatException e) {
            logger.error("[%s][execute] bad key argument: %s", getClass().getSimpleName(), e);
            return ScriptResult.FAILED_RESULT;
        }
    }

    private static int parseCode(final String arg) {
        try {
            return Integer.decode(arg);
        } catch (NumberFormatException e) {
            if (arg.length() == 1) {
                return arg.charAt(0);
            }
            throw e;
        }
    }
}
