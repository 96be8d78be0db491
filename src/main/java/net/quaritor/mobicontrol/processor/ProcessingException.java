package net.quaritor.mobicontrol.processor;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A configuration could not be processed by the device.
 */
public class ProcessingException extends MobiControlException {

    public ProcessingException(final String message) {
        super(message);
    }

    public ProcessingException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
