package net.quaritor.mobicontrol.common;

import android.app.Activity;

import net.quaritor.mobicontrol.util.UiRunner;

/**
 * Enrollment session of an enrollment screen: closing it finishes the screen on the UI thread.
 */
public class EnrollmentUiHandler implements EnrollmentUiCallback {
    private final Activity activity;
    private final UiRunner uiRunner;

    public EnrollmentUiHandler(final Activity activity, final UiRunner uiRunner) {
        this.activity = activity;
        this.uiRunner = uiRunner;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void close() {
        uiRunner.post(activity::finish);
    }
}
