package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * Screen projection of the remote view: the user's consent is asked once through
 * {@link RemoteViewActivity} (its result arrives on {@link #getHandler()}), then the screen is
 * projected, scaled, into an image reader and each image goes to the projection callback, which
 * closes it when done.
 */
public abstract class RemoteViewBase {

    /**
     * Receives the projected screen: its size, then its images.
     */
    public interface ProjectionCallback {

        void onScreenInfo(int width, int height);

        void onImage(Object image);
    }

    private static final String TAG = "acme-rc-service";
    private static final int FULL_SCALE = 100;
    private static final int MAX_IMAGES = 2;

    private final Context context;
    private final RemoteViewObserver observer;
    private final ProjectionCallback projectionCallback;
    private final Handler handler;

    private Intent projectionIntent;
    private MediaProjection mediaProjection;
    private boolean declined;
    private int width;
    private int height;
    private ImageReader imageReader;
    private ScreenDisplayManager displayManager;
    private Object display;

    protected RemoteViewBase(final Context context, final RemoteViewObserver observer, final ProjectionCallback projectionCallback) {
        this.context = context;
        this.observer = observer;
        this.projectionCallback = projectionCallback;
        this.handler = new Handler(Looper.getMainLooper(), new RemoteViewHandlerCallback(this));
    }

    protected Context getContext() {
        return context;
    }

    Handler getHandler() {
        return handler;
    }

    MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    synchronized void setDeclined(final boolean declined) {
        this.declined = declined;
        if (declined) {
            observer.onRemoteViewStopped(true);
        }
    }

    synchronized Intent getProjectionIntent() {
        return projectionIntent;
    }

    synchronized void setProjectionIntent(final Intent projectionIntent) {
        this.projectionIntent = projectionIntent;
    }

    synchronized MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    synchronized void setMediaProjection(final MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Starts the projection once the user consented.
     */
    synchronized boolean startRemoteView() {
        startProjection(getScale());
        return true;
    }

    /**
     * Works out the projected size for the scale and tells the callback.
     */
    protected synchronized void updateScreenInfo(final int scale) {
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        width = Math.max(1, metrics.widthPixels * scale / FULL_SCALE);
        height = Math.max(1, metrics.heightPixels * scale / FULL_SCALE);
        projectionCallback.onScreenInfo(width, height);
    }

    /**
     * Projects the screen at the scale; without consent yet, asks the user first (unless the user
     * declined before).
     */
    protected synchronized void startProjection(final int scale) {
        if (mediaProjection == null) {
            if (declined) {
                Log.w(TAG, "[RemoteViewBase][startProjection] screen capture was declined");
                observer.onRemoteViewStopped(true);
            } else {
                final Intent consent = new Intent(context, RemoteViewActivity.class);
                consent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(consent);
            }
            return;
        }
        updateScreenInfo(scale);
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, MAX_IMAGES);
        imageReader.setOnImageAvailableListener(reader -> {
            final Image image = reader.acquireLatestImage();
            if (image != null) {
                projectionCallback.onImage(image);
            }
        }, handler);
        displayManager = new MediaProjectionDisplay(context, handler, mediaProjection);
        display = displayManager.createDisplay(new Point(width, height), imageReader);
        observer.onRemoteViewStarted();
    }

    protected synchronized void restartProjection(final int scale) {
        releaseCapture();
        startProjection(scale);
    }

    protected synchronized void stopProjection() {
        releaseCapture();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        observer.onRemoteViewStopped(false);
    }

    private void releaseCapture() {
        if (displayManager != null) {
            displayManager.releaseDisplay(display);
            displayManager = null;
            display = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    protected abstract int getScale();
}
