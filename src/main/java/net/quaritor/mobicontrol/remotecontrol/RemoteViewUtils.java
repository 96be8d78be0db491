package net.quaritor.mobicontrol.remotecontrol;

import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Static accessors for the holder's controller. Each returns null or false when no controller has
 * been created.
 */
public final class RemoteViewUtils {
    private RemoteViewUtils() {
    }

    public static Intent getProjectionIntent() {
        final RemoteViewBase remoteView = RemoteViewHolder.getInstance();
        if (remoteView != null) {
            return remoteView.getProjectionIntent();
        }
        return null;
    }

    public static MediaProjection getMediaProjection() {
        final RemoteViewBase remoteView = RemoteViewHolder.getInstance();
        if (remoteView != null) {
            return remoteView.getMediaProjection();
        }
        return null;
    }

    /**
     * Active means a controller exists and both its projection and its projection intent are set.
     */
    public static boolean isProjectionActive() {
        final RemoteViewBase remoteView = RemoteViewHolder.getInstance();
        return remoteView != null
                && remoteView.getMediaProjection() != null
                && remoteView.getProjectionIntent() != null;
    }



}
