package net.quaritor.mobicontrol.appcontrol.command;

/**
 * The user-facing part of an install command: a notification that opens the package file, and the
 * dialog asking the user to install a package.
 */
public interface InstallCommandDialogsCreator {

    void showNotificationMessage(String message, String filePath);

    void displayRequireInstallationDialog(String packageName);
}
