package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A vendor device interface refused or failed a request.
 */
public class DeviceException extends MobiControlException {

    public DeviceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
