/*
 * Posts one high-priority notification showing the corporate-profile-setup completion text. Its
 * full-screen intent opens LaunchProfileAgentFromOutsideActivity in a fresh task.
 */
package net.quaritor.mobicontrol.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ui.LaunchProfileAgentFromOutsideActivity;
import net.quaritor.mobicontrol.util.ResourceUtils;

public final class NotificationCompleteNotifier {

    public static final int NOTIFICATION_ID = -559087611;
    private static final int ICON_SIZE = 128;

    private NotificationCompleteNotifier() {
    }

    public static void showCompletionNotification(Context context) {
        Notification notification = createCompletionNotification(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the fixed NOTIFICATION_ID replaces any earlier copy instead of adding a
        // second one.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private static Notification createCompletionNotification(Context context) {
        // The high channel has IMPORTANCE_HIGH on API 26+, and setPriority(1), which equals
        // PRIORITY_HIGH, covers versions that ignore channels. The full-screen intent is marked
        // high priority, and setAutoCancel removes the notification once it is tapped.
        return new NotificationCompat.Builder(context, NotificationChannels.getHighChannelId(context))
                .setWhen(System.currentTimeMillis())
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_complete_corporate_profile_setup))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(Bitmap.createScaledBitmap(ResourceUtils.loadBitmap(context, R.drawable.icon),
                        ICON_SIZE, ICON_SIZE, false))
                .setFullScreenIntent(createLaunchIntent(context), true)
                .setPriority(1)
                .setAutoCancel(true)
                .build();
    }

    private static PendingIntent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, LaunchProfileAgentFromOutsideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with the same request code
        // instead of keeping stale extras. FLAG_IMMUTABLE stops the receiving side from altering
        // the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
