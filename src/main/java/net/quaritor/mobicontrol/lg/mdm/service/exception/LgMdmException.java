package net.quaritor.mobicontrol.lg.mdm.service.exception;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * An LG MDM policy call to the agent's LG plugin service failed.
 */
public class LgMdmException extends MobiControlException {

    public LgMdmException(final Throwable cause) {
        super(cause);
    }
}
