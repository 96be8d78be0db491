package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Map;

import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "apply &lt;Name&gt; [args]": runs the {@link ApplyAction} bound under Name (the exact key first,
 * else the key equal ignoring case) with the remaining arguments; unknown names go to the
 * {@link UnknownApplyHandler}.
 */
public class ApplyCommand implements ScriptCommand {
    public static final String NAME = "apply";

    private final Map<String, ApplyAction> applyActions;
    private final UnknownApplyHandler unknownApplyHandler;

    @Inject
    public ApplyCommand(@ApplyTarget final Map<String, ApplyAction> applyActions,
                        final UnknownApplyHandler unknownApplyHandler) {
        this.applyActions = applyActions;
        this.unknownApplyHandler = unknownApplyHandler;
    }

    @Override
    public ScriptResult execute(final String[] args) throws ScriptException {
        if (args.length == 0) {
            return ScriptResult.FAILED_RESULT;
        }
        final String name = args[0];
        final String[] actionArgs = Arrays.copyOfRange(args, 1, args.length);
        final ApplyAction action = findAction(name);
        if (action == null) {
            return unknownApplyHandler.handle(name, actionArgs);
        }
        return action.execute(actionArgs);
    }

    private ApplyAction findAction(final String name) {
        final ApplyAction action = applyActions.get(name);
        if (action != null) {
            return action;
        }
        for (final Map.Entry<String, ApplyAction> entry : applyActions.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
