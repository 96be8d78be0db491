package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;

/**
 * Starts lock task mode for the kiosk of an Android Enterprise agent before the agent's services
 * are up.
 */
final class AfwLockTaskStarter {

    private AfwLockTaskStarter() {
    }

    static void start(final Activity activity) {
        new LockTaskManager(activity.getApplicationContext()).startLockTask(activity);
    }
}
