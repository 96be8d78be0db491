package net.quaritor.mobicontrol.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handles the projection permission result and the reset of the declined flag.
 */
public class RemoteViewHandlerCallback implements Handler.Callback {
    private final RemoteViewBase remoteView;

    RemoteViewHandlerCallback(final RemoteViewBase remoteView) {
        this.remoteView = remoteView;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        Log.i("acme-rc-service", "[RemoteViewHandlerCallback][handleMessage] msg=" + msg);
        boolean handled = true;
        switch (msg.what) {
            case 57005:
                // arg1 is the activity result code and obj the result Intent.
                final MediaProjection mediaProjection = remoteView.getProjectionManager().getMediaProjection(msg.arg1, (Intent) msg.obj);
                Log.d("acme-rc-service", "[RemoteViewHandlerCallback][handleMessage] mediaProjection=" + mediaProjection);
                // A null projection or a canceled result marks the view declined and reports the
                // message as unhandled.
                if (mediaProjection == null || msg.arg1 == Activity.RESULT_CANCELED) {
                    Log.w("acme-rc-service", "[RemoteViewHandlerCallback][handleMessage] User declined remote view!");
                    remoteView.setDeclined(true);
                    handled = false;
                } else {
                    remoteView.setProjectionIntent((Intent) msg.obj);
                    remoteView.setMediaProjection(mediaProjection);
                    // Returns startRemoteView's result directly instead of the handled flag.
                    return remoteView.startRemoteView();
                }
                break;
            case 48879:
                remoteView.setDeclined(false);
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
