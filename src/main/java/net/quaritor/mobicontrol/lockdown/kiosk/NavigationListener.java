package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the kiosk screen weakly, so a finished kiosk can go.
 */
public class NavigationListener implements NavigationHandler {
    private WeakReference<Activity> activity = new WeakReference<>(null);

    @Override
    public synchronized void attach(final Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public synchronized Activity getActivity() {
        return activity.get();
    }
}
