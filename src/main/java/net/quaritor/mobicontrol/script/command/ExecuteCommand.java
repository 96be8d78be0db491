package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "execute &lt;file&gt;": runs another script file of the agent's script folder and gives its result.
 */
public class ExecuteCommand implements ScriptCommand {

    private final ScriptFileExecutor scriptFileExecutor;

    @Inject
    public ExecuteCommand(final ScriptFileExecutor scriptFileExecutor) {
        this.scriptFileExecutor = scriptFileExecutor;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        final ScriptResult result = scriptFileExecutor.execute(args[0]);
        return result == null ? ScriptResult.FAILED_RESULT : result;
    }
}
