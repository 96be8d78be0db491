/*
 * Bundle keys that ConnectionNotifier uses for the server name and the previous state's ordinal.
 */
package net.quaritor.comm.communication.state;

/** Keys for notification related data */
public final class NotificationKeys {
    public static final String SERVER_KEY = "Server";
    public static final String PREV_STATE_KEY = "PrevState";

    private NotificationKeys() {

    }
}
