package net.quaritor.mobicontrol.eg.exceptions;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Base type for the Eg exceptions; catching it also catches the config, storage, network, timeout,
 * parse, state and security variants, which add no fields.
 */
public class EgException extends MobiControlException {

    /**
     * Constructor to create an Exception object using a message for the exception.
     *
     * @param message Description for this exception.
     */
    public EgException(String message) {
        // Message only; getCause() stays null.
        super(message);
    }

    /**
     * Constructor to create an Exception object using a {@link Throwable} object exception.
     *
     * @param cause {@link Throwable} exception.
     */
    public EgException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor to create an Exception object using a message and {@link Throwable} object exception for the exception.
     *
     * @param message Description for this exception.
     * @param cause {@link Throwable} exception.
     */
    public EgException(String message, Throwable cause) {
        super(message, cause);
    }
}
