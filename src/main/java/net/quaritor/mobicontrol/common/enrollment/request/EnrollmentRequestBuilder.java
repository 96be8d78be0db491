package net.quaritor.mobicontrol.common.enrollment.request;

import io.reactivex.Single;

import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentResult;

/**
 * Tries a new-style enrollment with what the user entered (an enrollment id or address).
 */
public interface EnrollmentRequestBuilder {
    Single<EnrollmentResult> enroll(String input);
}
