package net.quaritor.mobicontrol.apn;

/**
 * The APN settings of the device could not be read.
 */
public class ApnException extends Exception {

    public ApnException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
