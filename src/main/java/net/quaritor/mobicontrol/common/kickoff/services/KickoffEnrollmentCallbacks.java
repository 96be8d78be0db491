package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.listener.EnrollmentStatusListener;

public abstract class KickoffEnrollmentCallbacks implements EnrollmentListener, EnrollmentStatusListener {
    private final EnrollmentView enrollmentView;
    private final KickoffRequestHandler enrollmentConfiguration;

    public KickoffEnrollmentCallbacks(EnrollmentView enrollmentView, KickoffRequestHandler enrollmentConfiguration) {
        this.enrollmentView = enrollmentView;
        this.enrollmentConfiguration = enrollmentConfiguration;
    }

    @Override
    public void setupAndStartEnrollment(EnrollmentModel enrollmentModel) {
        // The model is handed to the configuration handler before the kickoff screen starts.
        enrollmentConfiguration.handleRequest(enrollmentModel);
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
