/*
 * Holds one process-wide ApplicationStateWrapper in a static field guarded by a lock, and routes
 * injector access and graceful termination through it. setApplicationState must run before the
 * injector methods, which fail in checkApplicationState while the state is null.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.inject.InjectorCallback;
import net.quaritor.mobicontrol.util.Preconditions2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows to access {@link ApplicationStateWrapper} instance.
 */
public final class ApplicationStateAccessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationStateAccessor.class);
    private static final Object LOCK = new Object();

    /**
     * Read and written only through the getter and setter, which both synchronize on LOCK.
     */
    private static ApplicationStateWrapper applicationState;
    private static final int SHUTDOWN_DELAY_MS = 2000;

    private ApplicationStateAccessor() {

    }

    /**
     * Fails through Preconditions2.checkState when no state is set; otherwise returns the
     * wrapper's injector.
     */
    public static Injector getInjector2() {
        checkApplicationState();
        return getApplicationState().getInjector();
    }

    public static ApplicationStateWrapper getApplicationState() {
        synchronized (LOCK) {
            return applicationState;
        }
    }

    /**
     * Writes under the same lock as the getter, so a state set on one thread is visible to readers
     * on others.
     */
    public static void setApplicationState(ApplicationStateWrapper applicationState) {
        synchronized (LOCK) {
            ApplicationStateAccessor.applicationState = applicationState;
        }
    }

    public static void checkApplicationState() {
        Preconditions2.checkState(getApplicationState() != null, "application state can't be null");
    }

    public static boolean hasInjector2() {
        checkApplicationState();
        return getApplicationState().hasInjector();
    }

    /**
     * Validates the state and then the callback, and hands the callback to the wrapper, which
     * decides when it is invoked.
     */
    public static void getInjectorAsync2(final InjectorCallback injectorCallback) {
        checkApplicationState();

        Preconditions2.checkNotNull(injectorCallback, "injectorCallback parameter can't be null.");

        getApplicationState().getInjectorAsync(injectorCallback);
    }

    /**
     * Terminates the current process in a graceful way.
     */
    public static void terminateProcess() {
        // The work runs on a new thread, so the caller returns at once. Rollback runs before
        // terminate, then a 2000 ms pause, then System.exit(0).
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getApplicationState().onRollback();
                    getApplicationState().onTerminate();
                    Thread.sleep(SHUTDOWN_DELAY_MS);
                } catch (InterruptedException e) {
                    LOGGER.error("graceful termination failed!", e);
                    // Restores the interrupt flag; the process still exits with status 0 below.
                    Thread.currentThread().interrupt();
                }
                LOGGER.info("terminating process now...");
                System.exit(0);
            }
        }).start();
    }
}
