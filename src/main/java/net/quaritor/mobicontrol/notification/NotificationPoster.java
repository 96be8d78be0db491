/*
 * Publishes NotificationBase objects through the system NotificationManager on the default
 * channel. post and show build each notification with NotificationCompat and attach a content
 * intent for NotificationWithIntent values. They add vibration and extra flags from the
 * notification's settings, then post it under the notification's own id, which cancel later uses
 * to remove it.
 */
package net.quaritor.mobicontrol.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.util.StringUtils2;

public class NotificationPoster implements NotificationPublisher {
    /**
     * Android vibrate pattern: wait 0 ms, vibrate 150 ms, pause 50 ms, vibrate 75 ms, pause 50 ms.
     */
    private static final long[] VIBRATION_PATTERN = {0, 150, 50, 75, 50};

    private final NotificationManager notificationManager;
    private final PendingIntentFactory pendingIntentFactory;
    private final Context context;

    @Inject
    public NotificationPoster(
            final PendingIntentFactory pendingIntentFactory,
            final NotificationManager notificationManager,
            final Context context
    ) {
        this.pendingIntentFactory = pendingIntentFactory;
        this.notificationManager = notificationManager;
        this.context = context;
    }

    /**
     * Posts the notification under the notification's own id.
     *
     * @param id           small icon resource id
     * @param notification notification instance, not null
     * @param contentText  content text of notification
     */
    @Override
    public void show(final int id, final NotificationBase notification, final CharSequence contentText) {
        // The id parameter is used as the small icon resource, and the title comes from
        // buildContentText. The ticker is the caller's contentText, and the body is the
        // notification's own content text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.getDefaultChannelId(context))
                .setSmallIcon(id)
                .setTicker(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(buildContentText(notification, id, context))
                .setOngoing(notification.isOngoing())
                .setAutoCancel(notification.isAutoCancel())
                .setContentText(notification.getContentText());

        if (notification instanceof NotificationWithIntent) {
            NotificationWithIntent notificationWithIntent = (NotificationWithIntent) notification;
            if (notificationWithIntent.getIntent() != null) {
                // Copying the intent before adding FLAG_ACTIVITY_NEW_TASK leaves the intent held
                // by the notification unmodified. A null intent simply leaves the notification
                // without a content intent.
                builder = builder.setContentIntent(pendingIntentFactory.createActivityPendingIntent(
                        new Intent(notificationWithIntent.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
            }
        }

        if (notification.isVibrate()) {
            builder = builder.setVibrate(VIBRATION_PATTERN);
        }

        final Notification statusBarNotification =
                (notification.isOnlyAlertOnce() ? builder.setOnlyAlertOnce(notification.isOnlyAlertOnce()) : builder).build();
        // These flags are ORed in after build, so they add to whatever the builder already set.
        statusBarNotification.flags |= calculateFlags(notification);

        // Cancelling first makes a replacing notification post afresh instead of updating the one
        // already shown under that id.
        if (notification.isReplaceExisting()) {
            notificationManager.cancel(notification.getId());
        }

        notificationManager.notify(notification.getId(), statusBarNotification);
    }

    /**
     * Every result includes FLAG_NO_CLEAR; autoCancel adds FLAG_AUTO_CANCEL, and showLights adds
     * FLAG_SHOW_LIGHTS. For example, autoCancel true with showLights false gives FLAG_AUTO_CANCEL
     * | FLAG_NO_CLEAR.
     */
    private static int calculateFlags(final NotificationBase notification) {
        int flag;

        if (notification.isAutoCancel()) {
            flag = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        } else {
            flag = Notification.FLAG_NO_CLEAR;
        }

        return notification.isShowLights() ? flag | Notification.FLAG_SHOW_LIGHTS : flag;
    }

    /**
     * Uses getTitle with the app name as its argument when the icon is the standard
     * ic_notification or the message is empty. Otherwise the message itself becomes the title.
     */
    private static String buildContentText(
            final NotificationBase notification, final int resourceId, Context context) {
        final String message = notification.getMessage();
        if (resourceId == R.drawable.ic_notification
                || StringUtils2.isEmpty(message)) {
            return notification.getTitle(context.getString(R.string.app_name));
        }

        return message;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void post(final NotificationBase notification) {
        // post always passes ic_notification, so buildContentText takes the getTitle branch, and
        // the title and ticker match.
        show(R.drawable.ic_notification, notification, notification.getTitle(context.getString(R.string.app_name)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel(final int id) {
        notificationManager.cancel(id);
    }

}
