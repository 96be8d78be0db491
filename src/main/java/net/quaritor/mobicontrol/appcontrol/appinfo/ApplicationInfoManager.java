package net.quaritor.mobicontrol.appcontrol.appinfo;

import java.util.List;

import net.quaritor.mobicontrol.appcontrol.ActivityManagerException;

/**
 * Storage use of installed applications and resource use of running ones.
 */
public interface ApplicationInfoManager {

    ApplicationSizeInfo getApplicationSizeInfo(String packageName) throws ActivityManagerException;

    List<RunningApplicationInfo> getRunningApplications() throws ActivityManagerException;
}
