package net.quaritor.mobicontrol.device.wakeup;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Waking the device up on its schedule failed.
 */
public class WakeUpException extends MobiControlException {

    public WakeUpException(final String message) {
        super(message);
    }

    public WakeUpException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
