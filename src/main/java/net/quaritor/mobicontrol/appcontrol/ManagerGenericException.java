package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Failure of an application or package manager call.
 */
public class ManagerGenericException extends MobiControlException {

    public ManagerGenericException(final String message) {
        super(message);
    }

    public ManagerGenericException(final Throwable cause) {
        super(cause);
    }

    public ManagerGenericException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
