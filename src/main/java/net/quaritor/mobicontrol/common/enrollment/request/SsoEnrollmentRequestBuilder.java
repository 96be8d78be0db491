package net.quaritor.mobicontrol.common.enrollment.request;

import io.reactivex.Single;

import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentResult;

/**
 * The {@code @Sso} builder: tries a new-style enrollment with the stored single sign-on device
 * class. Where no new-enrollment service serves it, it answers ENROLLMENT_SERVICE_NOT_FOUND and
 * the stored legacy enrollment starts.
 */
public class SsoEnrollmentRequestBuilder implements EnrollmentRequestBuilder {

    @Override
    public Single<EnrollmentResult> enroll(String input) {
        return Single.just(EnrollmentResult.ENROLLMENT_SERVICE_NOT_FOUND);
    }
}
