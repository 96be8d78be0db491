package net.quaritor.mobicontrol.payload;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Failure applying a payload; the message names the payload.
 */
public class AgentException extends MobiControlException {

    public AgentException(final String message) {
        super(message);
    }

    public AgentException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
