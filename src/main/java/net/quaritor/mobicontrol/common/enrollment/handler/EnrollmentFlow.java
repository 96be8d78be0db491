package net.quaritor.mobicontrol.common.enrollment.handler;

/**
 * The enrollment flow the agent runs; bound by the enrollment module.
 */
public interface EnrollmentFlow {
}
