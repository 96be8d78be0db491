package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Failure installing, updating or querying an application.
 */
public class ApplicationServiceException extends MobiControlException {

    public ApplicationServiceException(final String message) {
        super(message);
    }

    public ApplicationServiceException(final Throwable cause) {
        super(cause);
    }

    public ApplicationServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
