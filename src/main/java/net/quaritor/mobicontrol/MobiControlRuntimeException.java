package net.quaritor.mobicontrol;

/**
 * Unchecked exception of the agent.
 */
public class MobiControlRuntimeException extends RuntimeException {

    public MobiControlRuntimeException() {
        super();
    }

    public MobiControlRuntimeException(final String message) {
        super(message);
    }

    public MobiControlRuntimeException(final Throwable cause) {
        super(cause);
    }

    public MobiControlRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
