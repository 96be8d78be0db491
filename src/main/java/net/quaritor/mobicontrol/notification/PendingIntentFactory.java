package net.quaritor.mobicontrol.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

/**
 * Helper class which creates pending intents that start activities, used as response actions of notifications.
 *
 */
public class PendingIntentFactory {
    private final Context context;

    @Inject
    public PendingIntentFactory(final Context context) {
        this.context = context;
    }

    /**
     * This method will use to register handler for activity related notifications.
     *
     * @param intent Intent on which actions for notification has been mapped.
     * @param flags  Certain flags like {@link android.app.PendingIntent#FLAG_UPDATE_CURRENT} etc
     * @return object of PendingIntent.
     */
    public PendingIntent createActivityPendingIntent(Intent intent, int flags) {
        // The request code is always 0, so intents that differ only in extras resolve to the same
        // PendingIntent. Flags such as FLAG_UPDATE_CURRENT decide whether its extras are replaced.
        return PendingIntent.getActivity(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
