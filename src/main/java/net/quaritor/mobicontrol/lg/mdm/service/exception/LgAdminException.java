package net.quaritor.mobicontrol.lg.mdm.service.exception;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * An LG device administration call to the agent's LG plugin service failed.
 */
public class LgAdminException extends MobiControlException {

    public LgAdminException(final Throwable cause) {
        super(cause);
    }
}
