/*
 * Gives subclasses one place to create, register and complete script callbacks. Registered
 * callbacks go through registerJavaScriptCallback and are later completed by a scheduleRegistered
 * overload, which loses to an expired timeout. Unregistered overloads deliver at once in the
 * current context. Overloads taking a status build a one-item argument list through
 * CallbackArgumentFactory.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Support for working with JavaScript callbacks.
 */
public class JavaScriptCallbackSupport {
    protected final CallbackScheduler callbackHandler;
    private final CallbackArgumentFactory callbackArgumentFactory;

    public JavaScriptCallbackSupport(CallbackScheduler callbackHandler, CallbackArgumentFactory callbackArgumentFactory) {
        this.callbackHandler = callbackHandler;
        this.callbackArgumentFactory = callbackArgumentFactory;
    }

    /**
     * Only forwards the scope to the argument factory; this class keeps no scope of its own.
     */
    public void setParentScope(Scriptable parentScope) {
        callbackArgumentFactory.setParentScope(parentScope);
    }

    /**
     * Creates the callback without registering it, so no timeout runs until
     * registerJavaScriptCallback is called.
     */
    public ScriptCallback createJavaScriptCallback(Function callback, long timeout) {
        return new JavaScriptFunctionCallback(callback, timeout);
    }

    /**
     * Yields the TIMED_OUT-tagged argument for the given status, suited to building the
     * CallbackArgumentsSource evaluated when a timeout fires.
     */
    protected <E extends Enum<E> & Registrable> List<CallbackArgument> createTimedOutCallbackArguments(E initialStatus) {
        return callbackArgumentFactory.createTimedOutCallbackArguments(initialStatus);
    }

    protected void registerJavaScriptCallback(final ScriptCallback callback, Optional<Cleanable> cleanup, CallbackArgumentsSource argumentsSource) {
        // The invocation id from execute is dropped, so subclasses cannot cancel through this
        // method.
        callbackHandler.execute(callback, cleanup, argumentsSource);
    }

    protected void scheduleRegisteredJavaScriptCallback(final ScriptCallback callback, CallbackArgument argument) {
        // Wraps the single argument in a one-item list.
        scheduleRegisteredJavaScriptCallback(callback, Collections.singletonList(argument));
    }

    protected void scheduleRegisteredJavaScriptCallback(final ScriptCallback callback, final List<CallbackArgument> arguments) {
        scheduleCallback(callback, arguments, true);
    }

    protected <E extends Enum<E> & Registrable> void scheduleRegisteredJavaScriptCallback(final ScriptCallback callback, final E status) {
        // The argument's registered flag comes from the status itself.
        scheduleCallback(callback, createCallbackArguments(status), true);
    }

    protected void scheduleUnregisteredJavaScriptCallback(final ScriptCallback callback, CallbackArgument argument) {
        scheduleUnregisteredJavaScriptCallback(callback, Collections.singletonList(argument));
    }

    protected void scheduleUnregisteredJavaScriptCallback(final ScriptCallback callback, final List<CallbackArgument> arguments) {
        // Skips the registry check, so delivery happens even if the callback was never registered
        // or its timeout already passed.
        scheduleCallback(callback, arguments, false);
    }

    protected <E extends Enum<E> & Registrable> void scheduleUnregisteredJavaScriptCallback(final ScriptCallback callback, final E status) {
        scheduleCallback(callback, createCallbackArguments(status), false);
    }

    private void scheduleCallback(ScriptCallback callback, final List<CallbackArgument> arguments, boolean registered) {
        callbackHandler.schedule(callback, arguments, registered);
    }

    protected <E extends Enum<E> & Registrable> List<CallbackArgument> createCallbackArguments(E status, boolean includeData) {
        return callbackArgumentFactory.createCallbackArguments(status, includeData);
    }

    /**
     * includeData mirrors status.isRegistered(): a status that reports true yields an argument
     * created with registered set to true.
     */
    private <E extends Enum<E> & Registrable> List<CallbackArgument> createCallbackArguments(E status) {
        return createCallbackArguments(status, ((Registrable)status).isRegistered());
    }
}
