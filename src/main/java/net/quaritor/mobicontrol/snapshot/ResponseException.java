package net.quaritor.mobicontrol.snapshot;

/**
 * A value for the server's response (a snapshot item, a profile query) could not be produced.
 */
public class ResponseException extends Exception {

    public ResponseException(final String message) {
        super(message);
    }

    public ResponseException(final Throwable cause) {
        super(cause);
    }

    public ResponseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
