/*
 * Base for enrollment screens that implements EnrollmentView's navigation and progress-dialog
 * calls for its subclasses. Subclasses only supply the dialog through getProgressDialog, and both
 * show and dismiss hop to the UI thread, so callers may use them from any thread.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.Dialog;
import android.content.Intent;

import net.quaritor.mobicontrol.ui.BaseFragmentActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseEnrollmentActivity extends BaseFragmentActivity implements EnrollmentView {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseEnrollmentActivity.class);

    /**
     * Creates the kickoff screen intent and launches it.
     */
    @Override
    public void startKickoffScreen() {
        LOGGER.debug("");

        final Intent kickoffScreenIntent = new Intent(this, EnrollmentKickoffActivity.class);

        // CLEAR_TOP with NEW_TASK brings an existing kickoff screen to the front and drops the
        // activities above it, instead of stacking a second copy.
        kickoffScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        kickoffScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(kickoffScreenIntent);
    }

    /**
     * Shows the progress dialog.
     */
    @Override
    public void showProgressDialog() {
        // A finishing activity must not show a window, so show requests are dropped once finish
        // has begun.
        if (isFinishing()) {
            return;
        }

        // The method reference calls getProgressDialog() right away on the calling thread; only
        // show itself runs on the UI thread.
        runOnUiThread(getProgressDialog()::show);
    }

    /**
     * Hides the progress dialog.
     */
    @Override
    public void dismissProgressDialog() {
        runOnUiThread(getProgressDialog()::dismiss);
    }

    protected abstract Dialog getProgressDialog();
}
