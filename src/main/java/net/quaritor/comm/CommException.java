package net.quaritor.comm;

/**
 * Failure while handling or sending a message of the deployment server protocol.
 */
public class CommException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommException(final String message) {
        super(message);
    }

    public CommException(final Throwable cause) {
        super(cause);
    }

    public CommException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
