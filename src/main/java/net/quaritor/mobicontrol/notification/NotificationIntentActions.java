package net.quaritor.mobicontrol.notification;

/**
 * Constants for notification intent actions and extras.
 *
 */
public final class NotificationIntentActions {

    public static final String EXTRA_PACKAGE = "net.quaritor.mobicontrol.notification.package";

    public static final String EXTRA_KEY = "net.quaritor.mobicontrol.notification.key";

    public static final String ACTION_REFRESH = "net.quaritor.mobicontrol.notification.refresh";

    private NotificationIntentActions() {
    }

    /**
     * static class holds the action strings coming due to added or removal of Android notifications
     * to status bar.
     */
    public static final class EventActions {

        /**
         * Unlike the constants above, these action names carry no package prefix. Senders and
         * receivers must use these exact strings.
         */
        public static final String ACTION_POSTED = "status_bar_notification_posted";
        public static final String ACTION_REMOVED = "status_bar_notification_removed";


        private EventActions() {
        }
    }
}
