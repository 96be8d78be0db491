package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * The server waits for the device's attestation; enrollment is still going on.
 */
public class SafetyNetCheck extends EnrollmentFailure {

    public SafetyNetCheck() {
        super();
    }

    public SafetyNetCheck(final String message) {
        super(message);
    }
}
