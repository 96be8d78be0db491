package net.quaritor.mobicontrol.eg.exceptions;

/**
 * Security failure in the Eg hierarchy; supports message, cause, or both, like EgException.
 */
public class EgSecurityException extends EgException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgSecurityException(String message) {
        super(message);
    }

    /**
     * Constructor to create an Exception object using a {@link Throwable} object exception.
     *
     * @param cause {@link Throwable} exception.
     */
    public EgSecurityException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor to create an Exception object using a message and {@link Throwable} object exception for the exception.
     *
     * @param message Description for this exception.
     * @param cause   {@link Throwable} exception.
     */
    public EgSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
