package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Holds one process-wide controller. The first call's context and callback are kept, and later
 * arguments are ignored.
 */
final class RemoteViewHolder {
    private static LocalBroadcastManager broadcaster;
    private static RemoteViewControllerImpl instance = null;

    static RemoteViewControllerImpl getOrCreate(final Context context, final RemoteViewBase.ProjectionCallback projectionCallback) {
        if (instance != null) {
            return instance;
        }
        // The observer relays start and stop as local broadcasts. Stop carries a "declined"
        // boolean extra.
        broadcaster = LocalBroadcastManager.getInstance(context);
        instance = new RemoteViewControllerImpl(context,
                new RemoteViewObserver() {
                    @Override
                    public void onRemoteViewStarted() {
                        broadcaster.sendBroadcast(new Intent("ACTION_REMOTE_VIEW_STARTED"));
                    }

                    @Override
                    public void onRemoteViewStopped(final boolean declined) {
                        final Intent intent = new Intent("ACTION_REMOTE_VIEW_STOPPED");
                        intent.putExtra("declined", declined);
                        broadcaster.sendBroadcast(intent);
                    }
                },
                projectionCallback);
        return instance;
    }

    /**
     * Null until getOrCreate has run once.
     */
    static RemoteViewControllerImpl getInstance() {
        return instance;
    }

    private RemoteViewHolder() {
    }
}
