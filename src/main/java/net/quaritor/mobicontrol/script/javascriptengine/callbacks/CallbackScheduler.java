/*
 * Runs a race between a script's result and its timeout for each registered callback. execute
 * starts an engine timeout and records the callback in PendingCallbackRegistry. Whichever comes
 * first wins: schedule when a result arrives, or evaluateAndSchedule when the timer fires. The
 * winner unregisters the callback and submits a CallbackRequest. The loser finds the entry gone
 * and is skipped. Unregistered callbacks bypass the registry and are submitted at once.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.script.javascriptengine.CallbackRequest;
import net.quaritor.mobicontrol.script.javascriptengine.CallbackRequestBuilder;
import net.quaritor.mobicontrol.script.javascriptengine.EngineContext;
import net.quaritor.mobicontrol.script.javascriptengine.JavaScriptEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles scheduling of a JavaScript callback
 */
public class CallbackScheduler {
    private static final Logger logger = LoggerFactory.getLogger(CallbackScheduler.class);

    private final Provider<JavaScriptEngine> engineProvider;
    private final CallbackRequestBuilder requestBuilder;
    private final PendingCallbackRegistry pendingCallbacks;

    @Inject
    public CallbackScheduler(Provider<JavaScriptEngine> engineProvider, CallbackRequestBuilder requestBuilder, PendingCallbackRegistry pendingCallbacks) {
        this.engineProvider = engineProvider;
        this.requestBuilder = requestBuilder;
        this.pendingCallbacks = pendingCallbacks;
    }

    /**
     * The engine context current at registration is stored with the entry, so the callback later
     * runs in that context rather than in whatever is current when it fires. The returned
     * invocation id is what cancel expects.
     */
    public int execute(ScriptCallback callback, Optional<Cleanable> cleanup, CallbackArgumentsSource argumentsSource) {
        JavaScriptEngine engine = engineProvider.get();
        EngineContext context = engine.getCurrentContext();
        JavaScriptEngine.Invocation invocation = engine.scheduleTimeout(() -> evaluateCallback(callback), callback.getTimeout());
        pendingCallbacks.register(callback, context, cleanup, argumentsSource, invocation.future);
        return invocation.id;
    }

    private void evaluateCallback(ScriptCallback callback) {
        evaluateAndSchedule(callback);
    }

    public void schedule(ScriptCallback callback, List<CallbackArgument> arguments, boolean registered) {
        EngineContext context;
        if (registered) {
            // A registered callback must still be pending; if its timeout already fired and
            // removed the entry, the result is dropped.
            Optional<PendingCallbackRegistry.PendingCallback> pending = pendingCallbacks.find(callback);
            if (!pending.isPresent()) {
                logger.info("Scheduling skipped: callback scheduled after timeout expired");
                return;
            }
            context = pending.get().getContext();
        } else {
            // Unregistered callbacks have no stored context, so the context current at this call
            // is used.
            context = engineProvider.get().getCurrentContext();
        }
        CallbackRequest request = requestBuilder.build(callback, arguments, context);
        scheduleIfValid(callback, request, registered);
    }

    public int execute(ScriptCallback callback) {
        // No cleanup and an argument source that yields an empty list, so a timeout delivers no
        // arguments.
        return execute(callback, Optional.<Cleanable>absent(), Collections::<CallbackArgument>emptyList);
    }

    public void cancel(int invocationId) {
        engineProvider.get().cancel(invocationId);
    }

    /**
     * Runs on the engine timer. Arguments are evaluated only now, from the source given at
     * registration.
     */
    private void evaluateAndSchedule(ScriptCallback callback) {
        Optional<PendingCallbackRegistry.PendingCallback> pending = pendingCallbacks.find(callback);
        if (pending.isPresent()) {
            PendingCallbackRegistry.PendingCallback pendingCallback = pending.get();
            EngineContext context = pendingCallback.getContext();
            List<CallbackArgument> arguments = pendingCallback.getEvaluator().evaluate();
            CallbackRequest request = requestBuilder.buildTimedOut(callback, arguments, context);
            scheduleIfValid(callback, request, true);
        }
    }

    /**
     * unregister receives request.isTimedOut() as its completed flag. For a result request this is
     * false, so the pending timeout future is cancelled. For a timed-out request it is true, and
     * the already-firing future is left alone.
     */
    private void scheduleIfValid(ScriptCallback callback, CallbackRequest request, boolean registered) {
        if (registered) {
            // unregister is synchronized and removes the entry, so only the first of result and
            // timeout submits a request.
            if (pendingCallbacks.unregister(callback, request.isTimedOut())) {
                engineProvider.get().submit(request);
            } else {
                logger.info("Scheduling skipped: either invocation timeout arrived after callback was scheduled or callback scheduled after timeout expired");
            }
        } else {
            engineProvider.get().submit(request);
        }
    }
}
