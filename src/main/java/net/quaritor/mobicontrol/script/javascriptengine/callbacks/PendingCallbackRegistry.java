/*
 * Tracks callbacks that still await a result or a timeout, in a plain HashMap guarded by
 * synchronizing every public method on the registry. Each entry stores the engine context,
 * optional cleanup, argument source and timeout future. unregister removes the entry and finishes
 * it: cleanup is queued on the scheduler executor, and the future is cancelled unless the timeout
 * already completed.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.comm.executor.SchedulerQualifier;
import net.quaritor.mobicontrol.script.javascriptengine.EngineContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public class PendingCallbackRegistry {

    private final Map<ScriptCallback, PendingCallback> callbacks = new HashMap<>();
    private final ScheduledExecutorService executor;

    @Inject
    public PendingCallbackRegistry(@SchedulerQualifier ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public synchronized void register(ScriptCallback callback, EngineContext context, Optional<Cleanable> cleanup, CallbackArgumentsSource evaluator, Future future) {
        // Registering a callback that is already present replaces its entry; the old entry is not
        // finished, so its cleanup never runs and its future is not cancelled here.
        this.callbacks.put(callback, new PendingCallback(context, cleanup, evaluator, future));
    }

    /**
     * Returns true only for the first caller per registration; a second call finds nothing and
     * returns false.
     */
    public synchronized boolean unregister(ScriptCallback callback, boolean completed) {
        PendingCallback pending = callbacks.get(callback);
        boolean registered = pending != null;
        if (registered) {
            pending.finish(completed);
            callbacks.remove(callback);
        }
        return registered;
    }

    public synchronized boolean isRegistered(ScriptCallback callback) {
        return callbacks.containsKey(callback);
    }

    public synchronized int size() {
        return callbacks.size();
    }

    public synchronized Optional<PendingCallback> find(ScriptCallback callback) {
        return Optional.fromNullable(callbacks.get(callback));
    }

    /**
     * A non-static inner class, so finish can reach the enclosing registry's executor.
     */
    class PendingCallback {
        private final EngineContext context;
        private final Optional<Cleanable> cleanup;
        private final CallbackArgumentsSource evaluator;
        private final Future future;

        PendingCallback(EngineContext context, Optional<Cleanable> cleanup, CallbackArgumentsSource evaluator, Future future) {
            this.context = context;
            this.cleanup = cleanup;
            this.evaluator = evaluator;
            this.future = future;
        }

        public void finish(boolean completed) {
            if (cleanup.isPresent()) {
                // Cleanup is handed to the executor rather than run inline; finish is called under
                // the registry lock, so cleanup code never runs while holding it.
                executor.submit(this::runCleanup);
            }
            if (!completed) {
                // cancel(false) stops a timeout that has not started yet but does not interrupt
                // one already running.
                future.cancel(false);
            }
        }

        private void runCleanup() {
            cleanup.get().cleanup();
        }

        public EngineContext getContext() {
            return context;
        }

        public CallbackArgumentsSource getEvaluator() {
            return evaluator;
        }

        public String getEngineName() {
            return context.getName();
        }
    }
}
