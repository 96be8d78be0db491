/*
 * Builds NotificationWithIntent objects from the inherited builder fields plus the intent given at
 * construction.
 */
package net.quaritor.mobicontrol.notification;

import android.content.Intent;

public class NotificationWithIntentBuilder extends NotificationBuilder {
    private final Intent intent;

    @Override
    public NotificationBase build(){
        // Routing build through buildWithIntent means callers holding the base builder type still
        // get the intent attached.
        return buildWithIntent();
    }

    public NotificationWithIntentBuilder(Intent intent) {
        this.intent = intent;
    }

    /**
     * Builds the notification with the intent given to this builder.
     *
     * @return notification with specified intent.
     */
    public NotificationWithIntent buildWithIntent() {
        // validate runs before construction, so its checks apply to every notification built here.
        validate();

        return new NotificationWithIntent(
                notificationId,
                title,
                message,
                silentFlag,
                clearableDefault,
                groupSummaryFlag,
                lowPriorityFlag,
                persistentFlag,
                clearableFlag,
                intent);
    }
}
