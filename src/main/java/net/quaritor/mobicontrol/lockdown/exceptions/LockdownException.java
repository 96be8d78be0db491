package net.quaritor.mobicontrol.lockdown.exceptions;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Lockdown could not be applied or released.
 */
public class LockdownException extends MobiControlException {
    public LockdownException(final String message) {
        super(message);
    }

    public LockdownException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
