/*
 * Holds the action and extra names for viewing notifications, and recognises view-notifications
 * action strings.
 */
package net.quaritor.mobicontrol.notification;

public final class NotificationActions {

    public static final String VIEW_ACTION = "net.quaritor.mobicontrol.VIEW_NOTIFICATIONS";
    public static final String IS_ERROR_EXTRA = "is_error";
    public static final String ERROR_MESSAGE_EXTRA = "error_message";
    private static final String VIEW_ACTION_SUFFIX = "VIEW_NOTIFICATIONS";

    private NotificationActions() {
    }

    public static boolean isViewNotificationsAction(String action) {
        final String generalPrefix = "action://";
        final String viewAction = generalPrefix + VIEW_ACTION;
        final String viewActionSuffix = generalPrefix + VIEW_ACTION_SUFFIX;
        return viewAction.equalsIgnoreCase(action) || viewActionSuffix.equalsIgnoreCase(action);
    }
}
