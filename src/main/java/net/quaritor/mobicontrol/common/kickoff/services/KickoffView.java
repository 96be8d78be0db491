/*
 * Operations an enrollment screen offers to the kickoff flow: progress and message display, error
 * display by string key, getters for server URL, enrollment id, debug flag and auth token, and
 * dialog and lifecycle control.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.strings.StringKey;

public interface KickoffView {
    void showProgress();

    void showMessage(String message);

    void showError(StringKey error);

    void hideProgress();

    void setStatusText(String string);

    void showRetryPrompt();

    EnrollmentController getStepHandler();

    void finishActivity();

    boolean isCancelled();

    String getServerUrl();

    String getEnrollmentId();

    boolean isDebugMode();

    String getAuthToken();

    void resetUi();

    EnrollmentListener getNextStep();

    void showConfirmation();

    void dismissDialogs();

    void showCompleted();

    void closeView();
}
