package net.quaritor.mobicontrol.script.command;

import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Fallback for "apply" names that no {@link ApplyAction} is bound to.
 */
public interface UnknownApplyHandler {
    ScriptResult handle(String name, String[] args);
}
