/*
 * Kickoff screen for enrollment that hands the injected presenter to the base kickoff activity as
 * its controller. Going back and restarting scanning both return to EnrollmentActivity.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.kickoff.ui.KickoffActivity;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffController;

/**
 * Enrollment Kickoff screen.
 */
public class EnrollmentKickoffActivity extends KickoffActivity {

    /**
     * Enrollment Controller.
     */
    @Inject
    private KickoffPresenter controller;

    @Override
    protected KickoffController getKickoffScreenController() {
        return controller;
    }

    @Override
    public Intent getBackIntent() {
        // CLEAR_TOP with NEW_TASK reuses an existing enrollment screen and drops the activities
        // above it.
        final Intent intent = new Intent(getContext(), EnrollmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void goToTransition(final String transition) {
    }

    @Override
    public void restartScanning() {
        // Posting through runOnUiThread lets callers on any thread restart scanning.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Intent intent = new Intent(getContext(), EnrollmentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });
    }
}
