package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when the device administrator cannot be activated or removed.
 */
public class DeviceAdminException extends MobiControlException {

    public DeviceAdminException(final String message) {
        super(message);
    }

    public DeviceAdminException(final Throwable cause) {
        super(cause);
    }
}
