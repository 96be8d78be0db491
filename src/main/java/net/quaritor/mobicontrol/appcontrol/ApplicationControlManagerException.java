package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Failure blocking or unblocking an application.
 */
public class ApplicationControlManagerException extends MobiControlException {

    public ApplicationControlManagerException(final String message) {
        super(message);
    }

    public ApplicationControlManagerException(final Throwable cause) {
        super(cause);
    }

    public ApplicationControlManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
