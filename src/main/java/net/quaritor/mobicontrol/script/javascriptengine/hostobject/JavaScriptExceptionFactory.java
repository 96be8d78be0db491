package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.error.ErrorHostObject;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptStackElement;
import org.mozilla.javascript.ScriptableObject;

/**
 * Makes the exceptions thrown to scripts by host objects: a JavaScript throw of a MobiControlError
 * carrying the message and the script position where it was raised.
 */
public class JavaScriptExceptionFactory {

    private final ScriptableObject scope;

    public JavaScriptExceptionFactory(final ScriptableObject scope) {
        this.scope = scope;
    }

    public RuntimeException createMobiControlException(final String message) {
        // The script frames captured at this point give the position of the failing call.
        final EvaluatorException origin = new EvaluatorException(message);
        final ScriptStackElement[] frames = origin.getScriptStack();
        final String sourceName = frames.length > 0 ? frames[0].fileName : null;
        final int line = frames.length > 0 ? frames[0].lineNumber : 0;
        final ErrorHostObject error = new ErrorHostObject(message, sourceName, line, origin.getScriptStackTrace());
        error.initJavaScriptApi(scope);
        return new JavaScriptException(error, sourceName, line);
    }
}
