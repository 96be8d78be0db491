package net.quaritor.mobicontrol.eg.exceptions;

/**
 * Timeout failure; like the network variant it has no cause-only constructor.
 */
public class EgTimeoutException extends EgException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgTimeoutException(String message) {
        super(message);
    }

    /**
     * Constructor to create an Exception object using a message and {@link Throwable} object exception for the exception.
     *
     * @param message Description for this exception.
     * @param cause   {@link Throwable} exception.
     */
    public EgTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
