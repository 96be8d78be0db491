/*
 * Base listener for enrollment events. When enrollment is set up, it passes the model to the
 * request handler and then opens the kickoff screen. When validation completes, it finishes the
 * view. It ignores onResult and leaves the start and stop hooks to subclasses.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.listener.EnrollmentStatusListener;

public abstract class KickoffEnrollmentCallbacks implements EnrollmentListener, EnrollmentStatusListener {
    private final EnrollmentView enrollmentView;
    private final KickoffRequestHandler kickoffRequestHandler;

    public KickoffEnrollmentCallbacks(EnrollmentView enrollmentView, KickoffRequestHandler kickoffRequestHandler) {
        this.enrollmentView = enrollmentView;
        this.kickoffRequestHandler = kickoffRequestHandler;
    }

    @Override
    public void setupAndStartEnrollment(EnrollmentModel enrollmentModel) {
        // The request handler runs before the screen opens, so the enrollment request is stored
        // first.
        kickoffRequestHandler.handleRequest(enrollmentModel);
        enrollmentView.startKickoffScreen();
    }

    @Override
    public void onValidationComplete() {
        enrollmentView.finish();
    }

    public abstract void onEnrollmentStarted();

    public abstract void onEnrollmentStopped();

    @Override
    public void onResult(boolean valid, EnrollmentModel enrollmentModel) {
        //do nothing
    }

}
