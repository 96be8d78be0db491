package net.quaritor.mobicontrol.ui.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Screen orientation of the enrollment screens.
 */
public final class LandscapeHelper {

    private LandscapeHelper() {
    }

    /**
     * Phones (screens smaller than large) keep the screen in portrait; tablets turn freely.
     */
    public static void adjustOrientationForPhone(final Activity activity) {
        final int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
