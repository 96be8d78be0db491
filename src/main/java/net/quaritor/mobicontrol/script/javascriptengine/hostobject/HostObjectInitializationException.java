package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

/**
 * Thrown when a host object's JavaScript API cannot be built from its annotations.
 */
public class HostObjectInitializationException extends RuntimeException {

    public HostObjectInitializationException(final String message) {
        super(message);
    }

    public HostObjectInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
