/*
 * Handles the mc_ping script command. It ignores any parameters and returns the shared OK result
 * without doing other work.
 */
package net.quaritor.mobicontrol.agent.script;

import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Ping script command.
 */
public class PingCommand implements ScriptCommand {
    public static final String PING_COMMAND_NAME = "mc_ping";

    @Override
    public ScriptResult execute(final String[] commandParameters) {
        return ScriptResult.OK_RESULT;
    }
}
