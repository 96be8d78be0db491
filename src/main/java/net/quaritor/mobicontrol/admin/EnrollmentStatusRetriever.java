package net.quaritor.mobicontrol.admin;

/**
 * Tells whether the agent has been enrolled.
 */
public interface EnrollmentStatusRetriever {

    boolean isAgentEnrolled();
}
