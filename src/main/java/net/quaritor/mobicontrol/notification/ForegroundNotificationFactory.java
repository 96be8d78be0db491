/*
 * Builds an ongoing, low-importance notification titled with the app name; tapping it reopens this
 * package's launcher activity in a fresh task.
 */
package net.quaritor.mobicontrol.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.util.ResourceUtils;

public final class ForegroundNotificationFactory {

    public static final int FOREGROUND_ID = -559079763;
    private static final int ICON_SIZE = 128;

    private ForegroundNotificationFactory() {
    }

    public static Notification createForegroundNotification(Context context) {
        // getLowChannelId creates the low channel on API 26+ if it is missing, so the channel
        // exists before use. The app icon is scaled to 128x128 without filtering, and
        // setDefaults(0) turns off default sound, vibration and lights.
        return new NotificationCompat.Builder(context, NotificationChannels.getLowChannelId(context))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.service_foreground))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(Bitmap.createScaledBitmap(ResourceUtils.loadBitmap(context, R.drawable.icon),
                        ICON_SIZE, ICON_SIZE, false))
                .setContentIntent(createLaunchIntent(context))
                .setOngoing(true)
                .setDefaults(0)
                .build();
    }

    private static PendingIntent createLaunchIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // drops any existing task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with an unchanged intent means repeated calls match the same
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

}
