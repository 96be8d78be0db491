package net.quaritor.mobicontrol.exception;

/**
 * Checked failure of a call into another agent service.
 */
public class BaseException extends Exception {

    public BaseException(final Throwable cause) {
        super(cause);
    }
}
