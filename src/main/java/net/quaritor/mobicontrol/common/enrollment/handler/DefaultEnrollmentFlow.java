package net.quaritor.mobicontrol.common.enrollment.handler;

/**
 * The enrollment flow bound by default.
 */
public class DefaultEnrollmentFlow implements EnrollmentFlow {
}
