package net.quaritor.mobicontrol.common;

/**
 * The enrollment screen the enrollment service reports back to.
 */
public interface EnrollmentUiCallback extends EnrollmentSession {
}
