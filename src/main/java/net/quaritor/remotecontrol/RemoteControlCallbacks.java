package net.quaritor.remotecontrol;

/**
 * What a remote-control session asks of the device user interface: log lines, information and
 * notifications, and confirmations (the answer is the chosen button).
 */
public interface RemoteControlCallbacks {

    void onMessage(int level, String message);

    void showInfo(int type, String title, String text, int timeout);

    int askConfirmation(int type, String title, String text, int timeout, boolean autoAccept);

    void showNotification(int type, String title, String message, int timeout);
}
