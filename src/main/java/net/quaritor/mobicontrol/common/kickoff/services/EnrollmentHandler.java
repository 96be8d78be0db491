/*
 * Contract for enrolling from raw input or a prepared model, and for resuming or retrying one.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public interface EnrollmentHandler {
    void handleInput(String enrollInput);

    void enrollWithRequest(EnrollmentModel request);

    void resumeEnrollment(EnrollmentModel enrollmentModel);

    void retryEnrollment(EnrollmentModel enrollmentModel);
}
