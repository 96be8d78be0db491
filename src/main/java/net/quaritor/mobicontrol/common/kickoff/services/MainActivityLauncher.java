/*
 * Starts the main activity with an app_starting extra set to true, launched from the activity the
 * session holds.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.Activity;
import android.content.Intent;

import net.quaritor.mobicontrol.common.EnrollmentSession;
import net.quaritor.mobicontrol.common.EnrollmentUiHandler;
import net.quaritor.mobicontrol.ui.MainActivity;

public class MainActivityLauncher implements ActivityLauncher {
    @Override
    public void launch(EnrollmentSession session) {
        // A session that is not an EnrollmentUiHandler offers no activity to start from, so
        // nothing is launched for it.
        if (session instanceof EnrollmentUiHandler) {
            Activity activity = ((EnrollmentUiHandler) session).getActivity();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("app_starting", true);
            activity.startActivity(intent);
        }
    }
}
