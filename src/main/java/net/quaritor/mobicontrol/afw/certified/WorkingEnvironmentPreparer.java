/*
 * Runs ensureWorkingEnvironment calls one at a time. prepare queues each request on a
 * single-thread executor. There the worker waits on lock until busy is false, sets busy, and
 * starts the library call with a wrapping callback. The wrapper passes success or failure to the
 * caller's callback, then clears busy and wakes waiters. Until the library reports a result, busy
 * stays set and later requests keep waiting.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.os.Handler;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Serializes invocations of {@link AndroidForWorkAccountSupport#ensureWorkingEnvironment(WorkingEnvironmentCallback)}:
 * a request waits until the previous one has reported its result.
 */
@Singleton
public class WorkingEnvironmentPreparer {

    private static final String tag = WorkingEnvironmentPreparer.class.getSimpleName();

    private final AndroidForWorkAccountSupport accountSupport;
    private final Handler handler;
    private final Logger2 logger;
    /**
     * Guarded by lock. It is set by the worker that claims a run and cleared by the wrapping
     * callback once the result has been delivered.
     */
    private boolean busy;
    /**
     * Monitor for busy, used both for the synchronized blocks and for wait and notifyAll.
     */
    private final Object lock = new Object();

    /**
     * With one thread, only one runWhenIdle executes at a time. Later requests queue in the
     * executor behind a worker that is waiting on lock.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Inject
    public WorkingEnvironmentPreparer(AndroidForWorkAccountSupport accountSupport, Handler handler, Logger2 logger) {
        this.accountSupport = accountSupport;
        this.handler = handler;
        this.logger = logger;
    }

    /**
     * Returns at once. The callback is invoked later from the worker, or from the handler's
     * thread.
     */
    public void prepare(final WorkingEnvironmentCallback callback) {
        logger.debug("[%s][prepare] Called with callback [%s]", tag, callback);
        getExecutor().execute(() -> runWhenIdle(callback));
    }

    /**
     * Blocks until no other preparation is {@link WorkingEnvironmentPreparer#busy}, then runs this one.
     * @param callback working environment preparing callback
     */
    private void runWhenIdle(final WorkingEnvironmentCallback callback) {
        logger.debug("[%s][prepare] Task started with callback [%s]", tag, callback);
        try {
            // The flag is checked and set in one synchronized block, so two workers cannot both
            // see it as false. The while loop rechecks it after each wake-up.
            synchronized(lock) {
                while (busy) {
                    lock.wait();
                }
                busy = true;
            }
        } catch (InterruptedException e) {
            // The interrupt status is restored. The failure is reported directly on this worker,
            // not through the handler. busy was not claimed, so there is nothing to release.
            logger.warn("[%s][prepare] InterruptedException received", tag);
            Thread.currentThread().interrupt();
            callback.onFailure(WorkingEnvironmentCallback.Error.EXCEPTION);
            return;
        }

        logger.debug("[%s][prepare] Running with callback [%s]", tag, callback);
        runWithSynchronizationHooks(callback);
    }

    /**
     * prepare submits through this method and not the field, so an override changes where requests
     * run.
     */
    Executor getExecutor() {
        return executor;
    }

    /**
     * Here the callback is the wrapping one, so both success and failure release busy.
     */
    private void runWorkingEnvironment(final WorkingEnvironmentCallback callback) {
        try {
            logger.debug("[%s][run] started %s", this, tag);
            accountSupport.ensureWorkingEnvironment(callback);
        } catch (Exception e) {
            // A synchronous exception is turned into an EXCEPTION failure posted to the handler.
            // The wrapper then releases busy on that thread.
            logger.error(String.format("[%s][run] Unexpected exception", tag), e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(WorkingEnvironmentCallback.Error.EXCEPTION);
                }
            });
        }
    }

    /**
     * Wraps the specified callback so that the busy flag is released once it has been notified, then runs it.
     * @param callback completion callback
     */
    private void runWithSynchronizationHooks(WorkingEnvironmentCallback callback) {
        // Keeps the caller's callback so the anonymous wrapper can forward results to it.
        final WorkingEnvironmentCallback cb = callback;
        runWorkingEnvironment(new WorkingEnvironmentCallback() {
            @Override
            public void onSuccess() {
                logger.debug("[%s][runWithSynchronizationHooks][onSuccess] Succeeded with callback [%s]", tag, cb);
                // busy is cleared only after the caller's onSuccess returns. A request queued
                // meanwhile waits until then.
                cb.onSuccess();
                synchronized(lock) {
                    busy = false;
                    lock.notifyAll();
                }
            }

            @Override
            public void onFailure(Error error) {
                logger.debug("[%s][runWithSynchronizationHooks][onFailure] Failed with callback [%s], error %s", tag,
                        cb, error);
                // Same release order as onSuccess: first the caller is notified, then busy is
                // cleared and all waiters are woken.
                cb.onFailure(error);
                synchronized(lock) {
                    busy = false;
                    lock.notifyAll();
                }
            }
        });
    }
}
