package net.quaritor.display;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import javax.inject.Inject;

/**
 * Rotation and size of the device's default display.
 */
public class DisplayRotationProvider {

    private final Context context;

    @Inject
    public DisplayRotationProvider(final Context context) {
        this.context = context;
    }

    /**
     * @return one of the Surface.ROTATION_* values
     */
    public int getRotation() {
        return getDisplay().getRotation();
    }

    public int getWidth() {
        return getMetrics().widthPixels;
    }

    public int getHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * @return one of the Configuration.ORIENTATION_* values
     */
    public int getOrientation() {
        final Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation;
    }

    private Display getDisplay() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private DisplayMetrics getMetrics() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
