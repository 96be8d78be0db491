package net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.javascriptengine.callbacks.CallbackScheduler;
import net.quaritor.mobicontrol.script.javascriptengine.callbacks.JavaScriptFunctionCallback;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;

/**
 * The global setTimeout(function, delay) and clearTimeout(id): the function is run on the engine
 * thread once the delay (ms) has passed, unless cleared with the id setTimeout returned.
 */
public class TimeoutTopMostPartialHostObject extends TopMostPartialHostObject {

    private final CallbackScheduler scheduler;

    @Inject
    public TimeoutTopMostPartialHostObject(final CallbackScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void initJavaScriptApi(final ScriptableObject scope) {
        ScriptableObject.defineProperty(scope, "setTimeout", new BaseFunction() {
            @Override
            public Object call(final Context cx, final Scriptable callScope, final Scriptable thisObj, final Object[] args) {
                if (args.length < 1 || !(args[0] instanceof Function)) {
                    throw ScriptRuntime.typeError("setTimeout requires a function");
                }
                final long delay = args.length > 1 ? (long) ScriptRuntime.toNumber(args[1]) : 0L;
                return scheduler.execute(new JavaScriptFunctionCallback((Function) args[0], Math.max(0L, delay)));
            }
        }, ScriptableObject.DONTENUM);
        ScriptableObject.defineProperty(scope, "clearTimeout", new BaseFunction() {
            @Override
            public Object call(final Context cx, final Scriptable callScope, final Scriptable thisObj, final Object[] args) {
                if (args.length > 0) {
                    scheduler.cancel((int) ScriptRuntime.toNumber(args[0]));
                }
                return Context.getUndefinedValue();
            }
        }, ScriptableObject.DONTENUM);
    }
}
