package net.quaritor.mobicontrol.script;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown by a script command that could not run.
 */
public class ScriptException extends MobiControlException {

    public ScriptException(final String message) {
        super(message);
    }

    public ScriptException(final Throwable cause) {
        super(cause);
    }

    public ScriptException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
