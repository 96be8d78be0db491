package net.quaritor.mobicontrol.newenrollment.service.model;

/**
 * Answer of a new-enrollment attempt started from the enrollment form.
 */
public enum EnrollmentResult {
    SUCCESS,
    ENROLLMENT_SERVICE_NOT_FOUND,
    SSL_CONNECTION_ERROR,
    ENROLLMENT_RULE_INVALID
}
