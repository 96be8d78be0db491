package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A device wipe (factory reset) could not be carried out.
 */
public class DeviceWipeException extends MobiControlException {

    public DeviceWipeException(final String message) {
        super(message);
    }

    public DeviceWipeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
