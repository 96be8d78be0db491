package net.quaritor.mobicontrol.listener;

/**
 * Lifecycle steps of the enrollment screen, handed on by the screen to its controller.
 */
public interface EnrollmentStatusListener {
    void onEnrollmentStarted();

    void onEnrollmentStopped();

    void pauseDialog();

    void resumeEnrollment();

    void finish();
}
