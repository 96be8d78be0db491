package net.quaritor.mobicontrol.messagebus;

import net.quaritor.mobicontrol.MobiControlRuntimeException;

/**
 * Raised by a receiver or a handler while it processes a bus message.
 */
public class MessageException extends MobiControlRuntimeException {

    public MessageException(final String message) {
        super(message);
    }

    public MessageException(final Throwable cause) {
        super(cause);
    }

    public MessageException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
