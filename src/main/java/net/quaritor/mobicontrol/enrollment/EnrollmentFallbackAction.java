package net.quaritor.mobicontrol.enrollment;

/**
 * Runs at post-startup when the agent is still not enrolled after the setup settings were applied.
 */
public interface EnrollmentFallbackAction {
    void execute();
}
