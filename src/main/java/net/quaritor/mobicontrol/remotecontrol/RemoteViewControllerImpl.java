package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.media.Image;
import android.util.Log;

final class RemoteViewControllerImpl extends RemoteViewBase implements RemoteViewController {

    /**
     * Scale percentage, 100 for full size. Read by start, restart and getScreenInfo.
     */
    private int scale = 100;

    RemoteViewControllerImpl(final Context context,
                             final RemoteViewObserver remoteViewObserver,
                             final ProjectionCallback projectionCallback) {
        super(context, remoteViewObserver, projectionCallback);
    }

    @Override
    public synchronized boolean start() {
        // Support is re-checked on every call. When unsupported, nothing is started and false is
        // returned.
        if (MediaProjectionDisplay.isMediaProjectionSupported(getContext())) {
            Log.d("acme-rc-service", "[RemoteViewService][start] - begin, scale=" + scale);
            try {
                // Screen info is refreshed first so the projection starts with the current scale.
                updateScreenInfo(scale);
                startProjection(scale);
            } finally {
                Log.d("acme-rc-service", "[RemoteViewService][start] - end");
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void stop() {
        if (MediaProjectionDisplay.isMediaProjectionSupported(getContext())) {
            Log.d("acme-rc-service", "[RemoteViewService][stop] - begin");
            try {
                stopProjection();
            } finally {
                Log.d("acme-rc-service", "[RemoteViewService][stop] - end");
            }
        }
    }

    @Override
    public boolean restart() {
        Log.d("acme-rc-service", "[RemoteViewService][restart] - begin, scale=" + scale);
        try {
            restartProjection(scale);
        } finally {
            Log.d("acme-rc-service", "[RemoteViewService][restart] - end");
        }
        return true;
    }

    /**
     * Updates the screen parameters.
     *
     * @return <code>true</code> if media projection is supported, otherwise <code>false</code>
     */
    @Override
    public synchronized boolean getScreenInfo() {
        if (MediaProjectionDisplay.isMediaProjectionSupported(getContext())) {
            updateScreenInfo(scale);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the given image.
     *
     * @param o object to close
     */
    @Override
    public void closeImage(final Object o) {
        // Null and non-Image objects are ignored. Close failures are logged, not thrown.
        if (o != null && o instanceof Image) {
            try {
                ((Image) o).close();
            } catch (Exception e) {
                Log.w("acme-rc-service", "[RemoteViewService][closeImage] Err=" + e);
            }
        }
    }

    @Override
    protected int getScale() {
        return scale;
    }

    @Override
    public synchronized int setScale(final int scalePercentage) {
        // Only stored. It takes effect on the next start, restart or getScreenInfo. The requested
        // value is returned as given.
        if (scale != scalePercentage) {
            scale = scalePercentage;
        }
        return scalePercentage;
    }

}
