package net.quaritor.mobicontrol.notification;

/**
 * Helper class which wraps up notification APIs call.
 *
 */
public interface NotificationPublisher {

    /**
     * This method will be used to remove notification from notification panel which has notification ID which is
     * passed by caller.
     *
     * @param id the ID of the notification to be cancelled.
     */
    void cancel(int id);

    /**
     * This method will be used to show Notification on Device screen.
     *
     * @param notifId Notification ID of notification which will be post.
     * @param info    Notification object which needs to be show on screen.
     * @param content Notification Content.
     */
    void show(int notifId, NotificationBase info, CharSequence content);

    /**
     * This method will be used to post Notification on Device screen.
     *
     * @param info Notification object which needs to be post on screen.
     */
    void post(NotificationBase info);
}
