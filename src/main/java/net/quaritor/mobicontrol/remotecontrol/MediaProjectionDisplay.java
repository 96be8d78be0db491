package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import net.quaritor.mobicontrol.platform.AndroidVersion;

/**
 * Captures the screen through a MediaProjection virtual display that renders into an ImageReader
 * surface.
 */
public class MediaProjectionDisplay implements ScreenDisplayManager {

    static final String DISPLAY_NAME = "screenCapture-RV$Acme";

    private final Handler handler;
    private final MediaProjection projection;
    private final DisplayMetrics metrics;

    MediaProjectionDisplay(final Context context,
                           final Handler handler,
                           final MediaProjection projection) {
        this.handler = handler;
        this.projection = projection;
        // Android 14 and later refuse to capture through a projection that has no callback.
        projection.registerCallback(new MediaProjection.Callback() { }, handler);
        // Density is read once here; later changes are not picked up.
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Create virtual display of specified size
     *
     * @param size   display size
     * @param reader image reader whose surface receives the display content
     * @return the created virtual display
     */
    @Override
    public Object createDisplay(Point size, ImageReader reader) {
        // Size may differ from the physical screen. The returned VirtualDisplay is the handle to
        // pass back to releaseDisplay.
        return projection.createVirtualDisplay(DISPLAY_NAME,
                size.x, size.y, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                reader.getSurface(), null, handler);
    }

    /**
     * Releases virtual display, stops data capturing
     *
     * @param handler an object returned previously by createDisplay() call
     */
    @Override
    public void releaseDisplay(final Object handler) {
        // Anything other than a VirtualDisplay, including null, is ignored.
        if (handler instanceof VirtualDisplay) {
            ((VirtualDisplay) handler).release();
        }
    }

    public static boolean isMediaProjectionSupported(final Context context) {
        // Requires at least the Lollipop API level and an activity that can handle the screen
        // capture intent.
        boolean supported = Build.VERSION.SDK_INT >= AndroidVersion.LOLLIPOP.getApiLevel();
        if (supported) {
            supported = canResolveScreenCapture(context);
        }

        if (!supported) {
            // Logged on every unsupported check, since callers query this repeatedly.
            Log.w("acme-rc-service", "[RemoteViewService][isMediaProjectionSupported] >>> Unsupported");
        }
        return supported;
    }

    private static boolean canResolveScreenCapture(final Context context) {
        boolean canResolve = false;
        try {
            final Intent intent = ((MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                    .createScreenCaptureIntent();

            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                canResolve = true;
            }
        } catch (Exception ex) {
            // do nothing
        }

        return canResolve;
    }
}
