package net.quaritor.mobicontrol.eg.exceptions;

/**
 * Configuration failure in the Eg hierarchy, caught by any handler for EgException; offers the
 * same three constructor forms.
 */
public class EgConfigException extends EgException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgConfigException(String message) {
        super(message);
    }

    /**
     * Constructor to create an Exception object using a {@link Throwable} object exception.
     *
     * @param cause {@link Throwable} exception.
     */
    public EgConfigException(Throwable cause) {
        // With a cause only, the message comes from the superclass handling of the cause.
        super(cause);
    }

    /**
     * Constructor to create an Exception object using a message and {@link Throwable} object exception for the exception.
     *
     * @param message Description for this exception.
     * @param cause   {@link Throwable} exception.
     */
    public EgConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
