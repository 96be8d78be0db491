package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * The device did not pass attestation.
 */
public class AttestationFailure extends EnrollmentFailure {

    public AttestationFailure() {
        super();
    }

    public AttestationFailure(final String message) {
        super(message);
    }
}
