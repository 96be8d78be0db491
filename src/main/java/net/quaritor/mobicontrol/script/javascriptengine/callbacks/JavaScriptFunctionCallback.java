package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A callback based on a JavaScript-defined callback function.
 */
public class JavaScriptFunctionCallback extends ScriptCallback {
    /**
     * The callback keeps a reference to this function; its top-level scope is resolved again on
     * every call.
     */
    private final Function function;

    public JavaScriptFunctionCallback(Function function, long timeout) {
        super(timeout);
        this.function = function;
    }

    /**
     * Must run on a thread with an entered Rhino Context. The function's top-level scope is used
     * as both the call scope and this, and the arguments are passed through unchanged.
     */
    @Override
    public Object invoke(String name, Object... args) {
        // Retrieving  Context for current scripting engine .
        Context context = Context.getCurrentContext();
        // retrieving Scope associated with the function.
        Scriptable scope = ScriptableObject.getTopLevelScope(function);
        return function.call(context, scope, scope, args);
    }

    public Scriptable getScope() {
        return ScriptableObject.getTopLevelScope(function);
    }
}
