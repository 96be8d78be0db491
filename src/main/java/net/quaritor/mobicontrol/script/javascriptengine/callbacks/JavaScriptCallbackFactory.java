/*
 * Turns a Rhino function into a JavaScriptFunctionCallback and registers it with
 * CallbackScheduler, which starts its timeout. scheduleCallbacks later delivers arguments to that
 * same callback, and this succeeds only while it is still pending.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;

import org.mozilla.javascript.Function;

/**
 * Creates and registers JavaScript callbacks.
 */
public class JavaScriptCallbackFactory {

    private final CallbackScheduler scheduler;

    @Inject
    public JavaScriptCallbackFactory(CallbackScheduler scheduler) {
        this.scheduler = scheduler;
    }

    private static JavaScriptFunctionCallback createCallback(Function callback, long timeout) {
        return new JavaScriptFunctionCallback(callback, timeout);
    }

    public JavaScriptFunctionCallback registerCallback(Function callback, long timeout) {
        JavaScriptFunctionCallback callbackFunction = createCallback(callback, timeout);
        // Registered with no cleanup and an empty argument source; the invocation id returned by
        // execute is discarded, so this path offers no cancel.
        scheduler.execute(callbackFunction, Optional.<Cleanable>absent(), Collections::<CallbackArgument>emptyList);
        return callbackFunction;
    }

    public void scheduleCallbacks(ScriptCallback callback, CallbackArgument ... arguments) {
        // The varargs array becomes a fixed-size list; calling with no arguments delivers an empty
        // list.
        scheduler.schedule(callback, Arrays.asList(arguments), true);
    }
}
