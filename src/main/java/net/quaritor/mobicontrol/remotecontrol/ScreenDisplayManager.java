package net.quaritor.mobicontrol.remotecontrol;

import android.graphics.Point;
import android.media.ImageReader;

/**
 * Makes and releases the display whose content is captured into an image reader.
 */
public interface ScreenDisplayManager {

    /**
     * @return a handle to pass to {@link #releaseDisplay(Object)}
     */
    Object createDisplay(Point size, ImageReader reader);

    void releaseDisplay(Object handle);
}
