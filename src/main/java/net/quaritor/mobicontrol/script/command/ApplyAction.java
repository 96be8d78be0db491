package net.quaritor.mobicontrol.script.command;

import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * One target of the "apply &lt;Name&gt;" script command, bound by name in the {@link ApplyTarget} map.
 */
public interface ApplyAction {
    ScriptResult execute(String[] args) throws ScriptException;
}
