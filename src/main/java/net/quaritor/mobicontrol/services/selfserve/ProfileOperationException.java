package net.quaritor.mobicontrol.services.selfserve;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A self-serve profile request could not be made or its answer could not be read.
 */
public class ProfileOperationException extends MobiControlException {

    public ProfileOperationException(final String message) {
        super(message);
    }

    public ProfileOperationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
