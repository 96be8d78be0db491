package net.quaritor.mobicontrol.appcontrol;

/**
 * Backs up an application's data to a file and restores it from one, where the device offers it
 * (bound by the vendor application-data-backup modules).
 */
public interface ApplicationDataBackupManager {

    void backupApplicationData(String packageName, String fileName) throws ApplicationControlManagerException;

    void restoreApplicationData(String packageName, String fileName) throws ApplicationControlManagerException;
}
