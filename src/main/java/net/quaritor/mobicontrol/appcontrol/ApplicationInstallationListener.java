package net.quaritor.mobicontrol.appcontrol;

/**
 * Told when an asynchronous installation ends.
 */
public interface ApplicationInstallationListener {

    void onApplicationInstallationFinished(boolean success);
}
