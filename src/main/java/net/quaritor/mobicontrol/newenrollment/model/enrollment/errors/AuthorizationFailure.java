package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * The server refused the credentials given for enrollment.
 */
public class AuthorizationFailure extends EnrollmentFailure {

    public AuthorizationFailure() {
        super();
    }

    public AuthorizationFailure(final String message) {
        super(message);
    }
}
