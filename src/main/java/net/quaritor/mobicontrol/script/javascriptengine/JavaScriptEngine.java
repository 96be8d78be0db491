package net.quaritor.mobicontrol.script.javascriptengine;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.javascriptengine.context.ScriptScopeInitializer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs JavaScript with Rhino on one engine thread. Each script gets a fresh scope set up by
 * {@link ScriptScopeInitializer} (the mobicontrol namespaces, global helpers, require()); callbacks
 * and timeouts come back to the same thread and run in the context they were registered in.
 */
@Singleton
public class JavaScriptEngine {

    private final Provider<ScriptScopeInitializer> scopeInitializer;
    private final Logger2 logger;
    private final ScheduledExecutorService executor;
    private final Map<Integer, Future<?>> invocations = new ConcurrentHashMap<>();
    private final AtomicInteger invocationIds = new AtomicInteger();
    private volatile EngineContext currentContext;

    @Inject
    public JavaScriptEngine(final Provider<ScriptScopeInitializer> scopeInitializer, final Logger2 logger) {
        this.scopeInitializer = scopeInitializer;
        this.logger = logger;
        this.executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "javascript-engine");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Runs the script on the engine thread; the future gives its completion value converted to a
     * Java value (String, Double, Boolean, ... or null), or fails with the script's error.
     */
    public Future<Object> execute(final String script, final String scriptName) {
        return executor.submit(() -> {
            final Context cx = enter();
            try {
                final ScriptableObject scope = cx.initStandardObjects();
                currentContext = new EngineContext(scriptName, scope);
                scopeInitializer.get().initialize(scope);
                final Object result = cx.evaluateString(scope, script, scriptName, 1, null);
                return toJava(result);
            } finally {
                Context.exit();
            }
        });
    }

    public EngineContext getCurrentContext() {
        return currentContext;
    }

    /** Runs the task on the engine thread after the delay (ms); the id cancels it. */
    public Invocation scheduleTimeout(final Runnable task, final long delay) {
        final int id = invocationIds.incrementAndGet();
        final Future<?> future = executor.schedule(() -> {
            invocations.remove(id);
            task.run();
        }, delay, TimeUnit.MILLISECONDS);
        invocations.put(id, future);
        return new Invocation(future, id);
    }

    public void cancel(final int id) {
        final Future<?> future = invocations.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Runs the callback request on the engine thread, in the request's context. */
    public void submit(final CallbackRequest request) {
        executor.execute(() -> {
            enter();
            try {
                if (request.getContext() != null) {
                    currentContext = request.getContext();
                }
                request.execute();
            } catch (final RuntimeException e) {
                logger.error(e, "[JavaScriptEngine][submit] callback failed in %s", currentContext == null ? null : currentContext.getName());
            } finally {
                Context.exit();
            }
        });
    }

    private static Context enter() {
        final Context cx = Context.enter();
        // Interpreted mode: no class generation, which Android cannot load.
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private static Object toJava(final Object value) {
        if (value == null || value instanceof org.mozilla.javascript.Undefined) {
            return null;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return Context.toString(value);
    }

    /** A scheduled run: its future and the id that cancels it. */
    public static final class Invocation {
        public final Future future;
        public final int id;

        Invocation(final Future future, final int id) {
            this.future = future;
            this.id = id;
        }
    }
}
