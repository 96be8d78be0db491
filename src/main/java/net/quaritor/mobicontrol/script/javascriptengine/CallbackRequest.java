package net.quaritor.mobicontrol.script.javascriptengine;

import java.util.List;

import net.quaritor.mobicontrol.script.javascriptengine.callbacks.CallbackArgument;
import net.quaritor.mobicontrol.script.javascriptengine.callbacks.ScriptCallback;

/**
 * A callback ready to run on the engine thread with its arguments, in the context it belongs to;
 * timed out when it runs because its timeout fired instead of a result.
 */
public class CallbackRequest {

    private final ScriptCallback callback;
    private final List<CallbackArgument> arguments;
    private final EngineContext context;
    private final boolean timedOut;

    public CallbackRequest(final ScriptCallback callback, final List<CallbackArgument> arguments,
                           final EngineContext context, final boolean timedOut) {
        this.callback = callback;
        this.arguments = arguments;
        this.context = context;
        this.timedOut = timedOut;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public EngineContext getContext() {
        return context;
    }

    public Object execute() {
        return callback.invoke(context == null ? null : context.getName(), arguments.toArray());
    }
}
