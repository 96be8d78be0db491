package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.EnrollmentManager;

/**
 * The agent counts as enrolled once it is no longer waiting for activation.
 */
public class DefaultEnrollmentStatusRetriever implements EnrollmentStatusRetriever {

    private final EnrollmentManager enrollmentManager;

    @Inject
    public DefaultEnrollmentStatusRetriever(final EnrollmentManager enrollmentManager) {
        this.enrollmentManager = enrollmentManager;
    }

    @Override
    public boolean isAgentEnrolled() {
        return !enrollmentManager.isNotActivated();
    }
}
