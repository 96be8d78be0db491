package net.quaritor.mobicontrol.notification;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Checked exception thrown when an operation of {@link NotificationService} fails or is not supported.
 */
public class NotificationException extends MobiControlException {

    private static final long serialVersionUID = 6341636963682918015L;

    /**
     * Package-private, so only classes in this package can raise it.
     */
    NotificationException(final String message) {
        super(message);
    }
}
