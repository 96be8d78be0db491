package net.quaritor.mobicontrol.newenrollment.model.status;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentFailure;

/**
 * One outcome of an enrollment attempt: failure (with an EnrollmentFailure), success, or error
 * (with a Throwable).
 */
public final class EnrollmentStatusEvent {
    public static final int STATUS_FAILURE = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_ERROR = 4;

    private final int status;
    private final Optional<Object> error;

    private EnrollmentStatusEvent(final int status, final Optional<Object> error) {
        this.status = status;
        this.error = error;
    }

    public static EnrollmentStatusEvent success() {
        return new EnrollmentStatusEvent(STATUS_SUCCESS, Optional.absent());
    }

    public static EnrollmentStatusEvent failure(final EnrollmentFailure failure) {
        return new EnrollmentStatusEvent(STATUS_FAILURE, Optional.<Object>fromNullable(failure));
    }

    public static EnrollmentStatusEvent error(final Throwable error) {
        return new EnrollmentStatusEvent(STATUS_ERROR, Optional.<Object>fromNullable(error));
    }

    public int getStatus() {
        return status;
    }

    public Optional<Object> getError() {
        return error;
    }

    @Override
    public String toString() {
        return "EnrollmentStatusEvent{" + status + ", " + error + '}';
    }
}
