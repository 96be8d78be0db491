package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.IconStateHandler;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "__agenticon show|hide" (or 1|0): shows or hides the agent's icon in the launcher.
 */
public class AgentIconCommand implements ScriptCommand {

    private final IconStateHandler iconStateHandler;

    @Inject
    public AgentIconCommand(final IconStateHandler iconStateHandler) {
        this.iconStateHandler = iconStateHandler;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        if ("show".equalsIgnoreCase(args[0]) || "1".equals(args[0])) {
            iconStateHandler.showIcon();
        } else if ("hide".equalsIgnoreCase(args[0]) || "0".equals(args[0])) {
            iconStateHandler.hideIcon();
        } else {
            return ScriptResult.FAILED_RESULT;
        }
        return ScriptResult.OK_RESULT;
    }
}
