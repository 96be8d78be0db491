package net.quaritor.mobicontrol.newenrollment.connection.errors;

/**
 * Wraps a transport error of the enrollment connection; the cause tells what went wrong.
 */
public class EnrollmentWrapperException extends Exception {

    public EnrollmentWrapperException(final Throwable cause) {
        super(cause);
    }
}
