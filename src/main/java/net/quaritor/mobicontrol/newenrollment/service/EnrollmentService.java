package net.quaritor.mobicontrol.newenrollment.service;

import net.quaritor.mobicontrol.newenrollment.model.status.EnrollmentStatusEvent;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;
import net.quaritor.mobicontrol.newenrollment.service.source.model.EnrollmentRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The new-enrollment server as the flow's screens see it.
 */
public interface EnrollmentService {

    /**
     * Sends an enrollment attempt; the answer says whether the device is enrolled, what the user
     * must do next (an EnrollmentFailure) or what went wrong.
     */
    Single<EnrollmentStatusEvent> enroll(EnrollmentTarget target);

    /**
     * The text of a server document (terms).
     */
    Single<String> fetchContent(EnrollmentRequest request);

    /**
     * Tells the server the user accepted the document.
     */
    Completable validate(EnrollmentRequest request);
}
