package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * An outcome of enrollment that stops the flow on a screen of its own; the error mappers choose
 * that screen by the exact class.
 */
public class EnrollmentFailure extends Exception {

    public EnrollmentFailure() {
        super();
    }

    public EnrollmentFailure(final String message) {
        super(message);
    }
}
