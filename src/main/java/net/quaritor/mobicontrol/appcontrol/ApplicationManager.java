package net.quaritor.mobicontrol.appcontrol;

import java.util.List;

/**
 * Facts about the installed applications, and the actions on them that need device rights.
 */
public interface ApplicationManager {

    enum Types {
        ALL, SYSTEM, NONSYSTEM
    }

    boolean isApplicationRunning(String processName) throws ManagerGenericException;

    boolean anyForegroundActivities(List<String> activities) throws ManagerGenericException;

    List<ApplicationInfo> getApplicationsInfo() throws ManagerGenericException;

    /**
     * Null when the package is not installed.
     */
    ApplicationInfo getApplicationInfo(String packageName) throws ManagerGenericException;

    List<String> getPackagesForUid(int uid);

    List<String> getInstalledApps(Types type) throws ManagerGenericException;

    boolean wipeApplicationData(String packageName) throws ManagerGenericException;

    void disableApplicationUninstallation(String packageName) throws ManagerGenericException;

    void enableApplicationUninstallation(String packageName) throws ManagerGenericException;
}
