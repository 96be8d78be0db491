/*
 * Turns accepting the terms into an EnrollmentService validation. The terms URI and the given
 * string are wrapped in an EnrollmentRequest, and the service's Completable is returned for the
 * caller to subscribe to.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.terms;

import io.reactivex.Completable;

import java.net.URI;

import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;
import net.quaritor.mobicontrol.newenrollment.service.source.model.EnrollmentRequest;
import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

class AcceptTermsViewModel extends AndroidRxViewModel {

    private final EnrollmentService enrollmentService;

    AcceptTermsViewModel(EnrollmentService enrollmentService) {
        this.enrollmentService = enrollmentService;
    }

    Completable acceptTerms(URI url, String certHash) {
        EnrollmentRequest request = new EnrollmentRequest(certHash, url);
        return enrollmentService.validate(request);
    }
}
