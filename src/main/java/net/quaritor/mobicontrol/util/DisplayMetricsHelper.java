package net.quaritor.mobicontrol.util;

import android.content.res.Resources;
import android.os.Build;

/**
 * Static readings of the screen size and the device's build identity.
 */
public final class DisplayMetricsHelper {

    private DisplayMetricsHelper() {
    }

    /**
     * Width of the default display in pixels, in its current orientation.
     */
    public static int getWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
