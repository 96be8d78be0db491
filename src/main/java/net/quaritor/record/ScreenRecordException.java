package net.quaritor.record;

/**
 * A screen recording that could not be started.
 */
public class ScreenRecordException extends Exception {

    public ScreenRecordException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
