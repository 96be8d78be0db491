package net.quaritor.mobicontrol;

/**
 * Checked exception of the agent; the base of the area exceptions.
 */
public class MobiControlException extends Exception {

    public MobiControlException() {
        super();
    }

    public MobiControlException(final String message) {
        super(message);
    }

    public MobiControlException(final Throwable cause) {
        super(cause);
    }

    public MobiControlException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
