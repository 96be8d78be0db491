package net.quaritor.mobicontrol.common.kickoff.services;

/**
 * Enrollment failure; this constructor takes only a message, no cause.
 */
public class EnrollmentException extends KickoffException2 {
    /**
     * Constructor.
     *
     * @param message the exception message
     */
    public EnrollmentException(final String message) {
        super(message);
    }
}
