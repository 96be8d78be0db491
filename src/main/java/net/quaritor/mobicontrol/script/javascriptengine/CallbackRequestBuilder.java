package net.quaritor.mobicontrol.script.javascriptengine;

import java.util.List;

import net.quaritor.mobicontrol.script.javascriptengine.callbacks.CallbackArgument;
import net.quaritor.mobicontrol.script.javascriptengine.callbacks.ScriptCallback;

/**
 * Makes the {@link CallbackRequest}s the callback scheduler submits to the engine.
 */
public class CallbackRequestBuilder {

    public CallbackRequest build(final ScriptCallback callback, final List<CallbackArgument> arguments, final EngineContext context) {
        return new CallbackRequest(callback, arguments, context, false);
    }

    public CallbackRequest buildTimedOut(final ScriptCallback callback, final List<CallbackArgument> arguments, final EngineContext context) {
        return new CallbackRequest(callback, arguments, context, true);
    }
}
