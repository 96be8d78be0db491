package net.quaritor.mobicontrol.eg.exceptions;

/**
 * Network failure; there is no cause-only constructor, so a wrapped cause always needs a message.
 */
public class EgNetworkException extends EgException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgNetworkException(String message) {
        super(message);
    }

    /**
     * Constructor to create an Exception object using a message and {@link Throwable} object exception for the exception.
     *
     * @param message Description for this exception.
     * @param cause   {@link Throwable} exception.
     */
    public EgNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
