package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;

/**
 * Keeps the kiosk screen that links opened from the kiosk start from.
 */
public interface NavigationHandler {
    void attach(Activity activity);

    /**
     * @return the kiosk screen, or null when none is attached or it is gone.
     */
    Activity getActivity();
}
