package net.quaritor.mobicontrol.policyprovider;

/**
 * An object handler failed to give its object.
 */
public class ObjectHandlerException extends Exception {

    public ObjectHandlerException(final String message) {
        super(message);
    }

    public ObjectHandlerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
