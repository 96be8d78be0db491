package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Failure applying or removing the application blacklist.
 */
public class ApplicationBlacklistManagerException extends MobiControlException {

    public ApplicationBlacklistManagerException(final String message) {
        super(message);
    }

    public ApplicationBlacklistManagerException(final Throwable cause) {
        super(cause);
    }

    public ApplicationBlacklistManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
