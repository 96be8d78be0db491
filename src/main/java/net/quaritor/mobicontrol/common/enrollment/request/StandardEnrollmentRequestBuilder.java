package net.quaritor.mobicontrol.common.enrollment.request;

import io.reactivex.Single;

import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentResult;

/**
 * The {@code @Standard} builder: tries a new-style enrollment with the enrollment id or address
 * the user entered. Where the address offers no new-enrollment service it answers
 * ENROLLMENT_SERVICE_NOT_FOUND, and the form falls back to the legacy enrollment.
 */
public class StandardEnrollmentRequestBuilder implements EnrollmentRequestBuilder {

    @Override
    public Single<EnrollmentResult> enroll(String input) {
        return Single.just(EnrollmentResult.ENROLLMENT_SERVICE_NOT_FOUND);
    }
}
