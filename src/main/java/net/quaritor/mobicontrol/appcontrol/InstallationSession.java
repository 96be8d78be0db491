package net.quaritor.mobicontrol.appcontrol;

/**
 * One asynchronous install or update of a package file, with the listeners waiting for it. Its id
 * is the hash of the package name, which completion messages are matched by.
 */
public interface InstallationSession {

    String getPackageFileName();

    String getPackageName();

    int getInstallationSessionId();

    void commit();

    void abandon();

    void onFinished(boolean success);

    void addListener(ApplicationInstallationListener listener);

    void removeListener(ApplicationInstallationListener listener);

    int getListenerCount();
}
