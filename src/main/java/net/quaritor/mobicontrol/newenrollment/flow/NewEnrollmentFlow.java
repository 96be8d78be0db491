package net.quaritor.mobicontrol.newenrollment.flow;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentNavigator;

import java.net.URL;

/**
 * Entry of the new enrollment from the rest of the agent: opens the flow for a server.
 */
public class NewEnrollmentFlow {
    private final EnrollmentNavigator navigator;

    @Inject
    public NewEnrollmentFlow(final EnrollmentNavigator navigator) {
        this.navigator = navigator;
    }

    public void start(final URL serverUrl) {
        navigator.startEnrollment(serverUrl);
    }
}
