package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Checked failure of a feature operation. On apply and wipe, FeatureHandler reports it as not
 * supported without logging an error.
 */
public class FeatureException extends MobiControlException {
    /**
     * Constructor.
     *
     * @param message - error message
     */
    public FeatureException(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param cause - exception cause.
     */
    public FeatureException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     *
     * @param message - error message
     * @param cause   - exception cause.
     */
    public FeatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
