package net.quaritor.mobicontrol.enterprise.exception;

/**
 * The enterprise service package cannot answer (not installed, or unreadable).
 */
public class EnterpriseServiceException extends Exception {

    public EnterpriseServiceException(final String message) {
        super(message);
    }

    public EnterpriseServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
