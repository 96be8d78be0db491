/*
 * Hands out the three notification channel ids and creates each channel lazily the first time it
 * is requested on API 26 or later. Every getter goes through ensureChannel. ensureChannel checks
 * for the channel and, if it is missing, creates it with the app name and the given importance. It
 * returns the id in every case, so callers can pass it straight to NotificationCompat.Builder.
 */
package net.quaritor.mobicontrol.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import net.quaritor.mobicontrol.core.R;

/**
 * Methods to get notification channels for SDK android 26+.
 * Channels are created here and the rest of code should use simple channel ID from the list
 */
public final class NotificationChannels {
    private static final String DEFAULT_CHANNEL = "mobicontrol-agent";
    private static final String LOW_CHANNEL = "mobicontrol-agent-low";
    private static final String HIGH_CHANNEL = "mobicontrol-agent-high";

    private NotificationChannels() {
    }

    public static String getDefaultChannelId(Context context) {
        return ensureChannel(context, DEFAULT_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static String getLowChannelId(Context context) {
        return ensureChannel(context, LOW_CHANNEL, NotificationManager.IMPORTANCE_LOW);
    }

    public static String getHighChannelId(Context context) {
        return ensureChannel(context, HIGH_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
    }

    private static String ensureChannel(Context context, String channelId, int importance) {
        // A null context skips creation but still returns the id. On older API levels
        // isChannelMissing is false, so nothing is created.
        if (context != null && isChannelMissing(context, channelId)) {
            createChannel(context, channelId, importance);
        }
        return channelId;
    }

    private static void createChannel(Context context, String channelId, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            // Importance is fixed when the channel is created. Because this runs only for a
            // missing channel, an existing channel keeps the importance it already has.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private static boolean isChannelMissing(Context context, String channelId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getSystemService(NotificationManager.class).getNotificationChannel(channelId) == null;
    }
}
