package net.quaritor.mobicontrol.script;

/**
 * Fallback for commands without a registered handler.
 */
public interface ScriptCommandHandler {
    /**
     * Handles a single ScriptCommandDescriptor.
     */
    ScriptResult handle(ScriptCommandDescriptor descriptor);
}
