package net.quaritor.mobicontrol.notification;

import java.util.Collection;
import java.util.List;

/**
 * Service wrapper for Android status bar notification APIs.
 */
public interface NotificationService {

    /**
     * This method will be used to get list of currently active notifications
     *
     * @param keys list of keys for the notifications which are to fetched
     * @return List of Notification Objects.
     * @throws NotificationException is thrown if the operation fails or is not supported
     */
    List<SotiStatusBarNotification> getNotifications(Collection<String> keys) throws NotificationException;

    /**
     * Post a Notification on Android screen.
     *
     * @param sotiStatusBarNotification {@link SotiStatusBarNotification} notification object which needs to display on screen.
     * @throws NotificationException is thrown if the operation fails or is not supported
     */
    void postNotification(final SotiStatusBarNotification sotiStatusBarNotification) throws NotificationException;

    /**
     * This method will be used to remove notifications from Notification Panel.
     *
     * @param keys Array of keys which needs to be removed from status bar panel.
     * @throws NotificationException is thrown if the operation fails or is not supported
     */
    void cancelNotifications2(String[] keys) throws NotificationException;
}
