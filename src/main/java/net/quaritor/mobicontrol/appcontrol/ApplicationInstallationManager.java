package net.quaritor.mobicontrol.appcontrol;

/**
 * Installs and updates applications from APK files.
 */
public interface ApplicationInstallationManager {

    boolean isApplicationInstalled(String packageName);

    /**
     * Returns whether the installation was started or done.
     */
    boolean installApplication(String packageFileName, StorageType storageType) throws ApplicationServiceException;

    boolean updateApplication(String packageFileName) throws ApplicationServiceException;

    boolean uninstallApplication(String packageName) throws ApplicationServiceException;

    void installApplicationAsync(String packageFileName, StorageType storageType, ApplicationInstallationListener listener);

    void updateApplicationAsync(String packageFileName, ApplicationInstallationListener listener);

    void abandonAsyncInstallation(String packageFileName, ApplicationInstallationListener listener);
}
