package net.quaritor.mobicontrol.notification;

import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Notification listener which will listen to some key events.
 */
public interface NotificationListener {
    /**
     * Called when a notification with the given key is removed from the
     * notification panel.
     *
     * @param key the key of the removed notification.
     */
    void onKeyRemoved(String key);

    /**
     * Called when a permission is requested for the given pending action type.
     *
     * @param actionType the pending action type.
     */
    void onPermissionRequested(PendingActionType actionType);
}
