package net.quaritor.mobicontrol.androidplus.exception;

/**
 * A call to the Android Plus platform service failed.
 */
public class AndroidPlusException extends Exception {

    public AndroidPlusException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
