package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * Enrollment waits for the work profile to be provisioned.
 */
public class EnrollmentPending extends EnrollmentFailure {

    public EnrollmentPending() {
        super();
    }

    public EnrollmentPending(final String message) {
        super(message);
    }
}
