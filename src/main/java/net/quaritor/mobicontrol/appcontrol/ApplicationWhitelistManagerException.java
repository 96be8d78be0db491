package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Failure applying or removing the application whitelist.
 */
public class ApplicationWhitelistManagerException extends MobiControlException {

    public ApplicationWhitelistManagerException(final String message) {
        super(message);
    }

    public ApplicationWhitelistManagerException(final Throwable cause) {
        super(cause);
    }

    public ApplicationWhitelistManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
