package net.quaritor.mobicontrol.device;

/**
 * The platform refused to reboot the device.
 */
public class RebootException extends Exception {

    public RebootException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
