package net.quaritor.mobicontrol.eg.exceptions;

/**
 * State failure; only a message can be given, never a cause.
 */
public class EgStateException extends EgException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgStateException(String message) {
        super(message);
    }
}
