/*
 * Uncaught-exception handler that logs every throwable, keeps the process going for database
 * failures after reporting them through an event-log throttle, and forwards all other throwables
 * to the handler in defaultHandler.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.database.DatabaseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class DatabaseRecoveryExceptionHandler for handling and recovering from DB errors.
 */
public class DatabaseRecoveryExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseRecoveryExceptionHandler.class);

    /**
     * Captured from the thread default when the instance is created, so installing this instance
     * as the default afterwards does not make it forward to itself. setDefaultHandler can replace
     * it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private final EventLogThrottle eventLogThrottle;

    @Inject
    public DatabaseRecoveryExceptionHandler(EventLogThrottle eventLogThrottle) {
        this.eventLogThrottle = eventLogThrottle;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Throwable e;
        // Only a plain RuntimeException with a cause is unwrapped; subclasses are kept as they
        // are. Example: a RuntimeException wrapping a DatabaseException takes the recovery branch.
        if (ex.getClass().equals(RuntimeException.class) && ex.getCause() != null) {
            e = ex.getCause();
        } else {
            e = ex;
        }
        LOGGER.error("Uncaught {}: {}.", e.getClass().getSimpleName(), e.getMessage(), ex);
        if (e instanceof DatabaseException) {
            eventLogThrottle.sendFailureEvent();
            LOGGER.info("Attempting to recover from uncaught database exception.");
        } else {
            // Forwards the original ex, not the unwrapped cause.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public void setDefaultHandler(Thread.UncaughtExceptionHandler handler) {
        this.defaultHandler = handler;
    }
}
