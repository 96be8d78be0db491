package net.quaritor.mobicontrol.eg.exceptions;

/**
 * Storage failure in the Eg hierarchy, caught by EgException handlers; supports message, cause, or
 * both.
 */
public class EgStorageException extends EgException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgStorageException(String message) {
        super(message);
    }

    /**
     * Constructor to create an Exception object using a {@link Throwable} object exception.
     *
     * @param cause {@link Throwable} exception.
     */
    public EgStorageException(Throwable cause) {
        // Cause-only form; the message is whatever the superclass derives from the cause.
        super(cause);
    }

    /**
     * Constructor to create an Exception object using a message and {@link Throwable} object exception for the exception.
     *
     * @param message Description for this exception.
     * @param cause   {@link Throwable} exception.
     */
    public EgStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
