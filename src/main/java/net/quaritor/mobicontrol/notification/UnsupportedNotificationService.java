/*
 * Lets callers depend on NotificationService where no working implementation applies. Listing,
 * posting and cancelling each fail at once with a checked NotificationException, instead of
 * returning empty results or silently doing nothing.
 */
package net.quaritor.mobicontrol.notification;

import java.util.Collection;
import java.util.List;

/**
 * Skeleton, default implementation of {@link NotificationService} which throws an exception for all calls.
 */
class UnsupportedNotificationService implements NotificationService {
    /**
     * Shared by all three methods, so the message alone does not show which call failed.
     */
    private static final String UNSUPPORTED_MESSAGE = "Not supported";

    @Override
    public List<SotiStatusBarNotification> getNotifications(final Collection<String> packages) throws NotificationException {
        throw new NotificationException(UNSUPPORTED_MESSAGE);
    }

    @Override
    public void postNotification(final SotiStatusBarNotification sotiStatusBarNotification) throws NotificationException {
        throw new NotificationException(UNSUPPORTED_MESSAGE);
    }

    @Override
    public void cancelNotifications2(final String[] keys) throws NotificationException {
        throw new NotificationException(UNSUPPORTED_MESSAGE);
    }
}
