package net.quaritor.mobicontrol.eg.exceptions;

/**
 * Parse failure; a cause can only be attached together with a message.
 */
public class EgParseException extends EgException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgParseException(String message) {
        super(message);
    }

    /**
     * Constructor to create an Exception object using a message and {@link Throwable} object exception for the exception.
     *
     * @param message Description for this exception.
     * @param cause   {@link Throwable} exception.
     */
    public EgParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
