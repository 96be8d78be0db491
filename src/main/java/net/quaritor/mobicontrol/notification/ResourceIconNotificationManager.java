/*
 * A StatusBarNotificationManager variant that loads each small icon from the Icon object attached
 * to the notification. It does not resolve a resource id inside the posting app's package context.
 */
package net.quaritor.mobicontrol.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

class ResourceIconNotificationManager extends StatusBarNotificationManager {

    private final Context context;

    @Inject
    ResourceIconNotificationManager(final Context context, final Logger2 logger) {
        super(context, logger);

        this.context = context;
    }

    @Override
    Drawable getSmallIconDrawable(StatusBarNotification sbn) {
        return sbn.getNotification().getSmallIcon().loadDrawable(context);
    }
}
