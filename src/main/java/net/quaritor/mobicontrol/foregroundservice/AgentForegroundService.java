package net.quaritor.mobicontrol.foregroundservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.notification.NotificationChannels;

/**
 * Holds the agent in the foreground, with a low-importance notification, while it runs.
 */
public class AgentForegroundService extends Service {
    private static final int NOTIFICATION_ID = 0x464753;

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Notification notification = new NotificationCompat.Builder(this, NotificationChannels.getLowChannelId(this))
                .setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
