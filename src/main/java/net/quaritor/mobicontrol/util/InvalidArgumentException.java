package net.quaritor.mobicontrol.util;

/**
 * Thrown when a command or script argument has a value that is not accepted.
 */
public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(final String message) {
        super(message);
    }
}
