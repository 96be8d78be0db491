package net.quaritor.mobicontrol.debugreport;

import android.content.Context;
import android.view.View;

import com.google.inject.Inject;

/**
 * Gives the overlay the kiosk lays over its page. Nothing in the agent sets a watermark text, so
 * the overlay is an empty view that lets touches through to the page below.
 */
public class WatermarkManager {

    private final Context context;

    @Inject
    public WatermarkManager(final Context context) {
        this.context = context;
    }

    public View getWatermark() {
        final View watermark = new View(context);
        watermark.setClickable(false);
        watermark.setFocusable(false);
        return watermark;
    }
}
