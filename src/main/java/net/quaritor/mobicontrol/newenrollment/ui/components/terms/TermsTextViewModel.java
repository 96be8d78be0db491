/*
 * Fetches the terms text: the URI and the given string are wrapped in an EnrollmentRequest, and
 * EnrollmentService.fetchContent supplies the content as a Single of String.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.terms;

import io.reactivex.Single;

import java.net.URI;

import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;
import net.quaritor.mobicontrol.newenrollment.service.source.model.EnrollmentRequest;
import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

class TermsTextViewModel extends AndroidRxViewModel {

    private final EnrollmentService enrollmentService;

    TermsTextViewModel(EnrollmentService enrollmentService) {
        this.enrollmentService = enrollmentService;
    }

    Single<String> fetchTerms(URI url, String certHash) {
        EnrollmentRequest request = new EnrollmentRequest(certHash, url);
        return enrollmentService.fetchContent(request);
    }
}
