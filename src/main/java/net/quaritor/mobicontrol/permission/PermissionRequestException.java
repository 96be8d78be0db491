package net.quaritor.mobicontrol.permission;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Exception should be used to indicate problems when trying to manipulate with permissions grants.
 */
public class PermissionRequestException extends MobiControlException {


    /**
     * Message-only form; use the two-argument form to keep the underlying cause.
     */
    public PermissionRequestException(final String message) {
        super(message);
    }

    public PermissionRequestException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
