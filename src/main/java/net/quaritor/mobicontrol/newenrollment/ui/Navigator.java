package net.quaritor.mobicontrol.newenrollment.ui;

/**
 * Ways out of the new enrollment flow.
 */
public interface Navigator {

    /**
     * Back to the enrollment form, where the user can enroll again.
     */
    void exitToEnrollment();

    /**
     * On to the agent's main screen once the device is enrolled.
     */
    void exitToMain();
}
