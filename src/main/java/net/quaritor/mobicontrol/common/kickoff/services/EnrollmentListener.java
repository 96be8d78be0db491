/*
 * Callbacks the validator uses to report URL-check progress, validation errors, completion and the
 * request to start enrollment.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public interface EnrollmentListener {
    public void setupAndStartEnrollment(EnrollmentModel enrollment);

    public void onResult(boolean b, EnrollmentModel enrollment);

    public void onStartValidateUrl();

    public void onEndValidateUrl();

    public void onValidationError(String errorMessage);

    public void onValidationComplete();

}
