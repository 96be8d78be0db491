package net.quaritor.mobicontrol.database;

/**
 * A database operation failed.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
