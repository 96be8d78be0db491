package net.quaritor.mobicontrol.appcontrol;

/**
 * Announces an installation event for a package on the message bus.
 */
public interface PackageNotificationSender {

    void send(String destination, String packageName);
}
