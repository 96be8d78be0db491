package net.quaritor.mobicontrol.sdcard;

/**
 * The storage volumes of the device could not be read.
 */
public class SdCardException extends Exception {

    public SdCardException(final String message) {
        super(message);
    }

    public SdCardException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public SdCardException(final Throwable cause) {
        super(cause);
    }
}
