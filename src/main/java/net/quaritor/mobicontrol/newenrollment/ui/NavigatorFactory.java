package net.quaritor.mobicontrol.newenrollment.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Creates the {@link Navigator} of a screen. The screens are started by class name, so the flow
 * does not hold the rest of the agent's UI.
 */
public class NavigatorFactory {
    static final String ENROLLMENT_ACTIVITY = "net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity";
    static final String MAIN_ACTIVITY = "net.quaritor.mobicontrol.ui.MainActivity";
    static final String EXTRA_APP_STARTING = "app_starting";

    public Navigator createNavigator(final Activity activity) {
        return new ActivityNavigator(activity);
    }

    private static final class ActivityNavigator implements Navigator {
        private final Activity activity;

        private ActivityNavigator(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void exitToEnrollment() {
            final Intent intent = new Intent().setClassName(activity, ENROLLMENT_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }

        @Override
        public void exitToMain() {
            // Same start as after a legacy enrollment (MainActivityLauncher).
            final Intent intent = new Intent().setClassName(activity, MAIN_ACTIVITY);
            intent.putExtra(EXTRA_APP_STARTING, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
