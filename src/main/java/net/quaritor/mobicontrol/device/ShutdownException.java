package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * The device could not be turned off.
 */
public class ShutdownException extends MobiControlException {

    public ShutdownException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
