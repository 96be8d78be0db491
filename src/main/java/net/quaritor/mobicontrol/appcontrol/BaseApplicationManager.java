/*
 * Answers questions about installed and running applications using Android's ActivityManager and
 * PackageManager, turning runtime failures from those services into ManagerGenericException. The
 * package info helper supplies the installed packages. Per-package details are fetched from the
 * package manager and passed to the subclass's createApplicationInfo, which decides what an
 * ApplicationInfo holds. Packages that cannot be found are logged and left out rather than failing
 * the whole listing.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base application manager providing information about installed and running applications.
 */
public abstract class BaseApplicationManager implements ApplicationManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseApplicationManager.class);

    static final String PACKAGE_NAME_PREFIX = "net.quaritor.";

    private final Context context;
    private final ActivityManager androidActivityManager;
    private final PackageInfoHelper packageInfoHelper;
    private final PackageManager packageManager;

    protected BaseApplicationManager(final Context context, final PackageInfoHelper packageInfoHelper, final PackageManager packageManager) {
        this.context = context;
        this.packageInfoHelper = packageInfoHelper;
        this.packageManager = packageManager;
        // The ActivityManager is looked up once from the context and reused by the running-process
        // and foreground checks.
        this.androidActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public boolean isApplicationRunning(final String processName) throws ManagerGenericException {
        try {
            // Matches the exact, case-sensitive process name against every running process; any
            // runtime failure while querying or scanning is wrapped.
            List<ActivityManager.RunningAppProcessInfo> services = androidActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo ser : services) {
                if (ser.processName.equals(processName)) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException ex) {
            throw new ManagerGenericException("Could not check if application is running: " + processName, ex);
        }
    }

    @Override
    public boolean anyForegroundActivities(final List<String> activities) throws ManagerGenericException {
        try {
            // Asking for one task returns at most the most recent task, whose top activity is
            // taken as the foreground activity; with no task the answer is false.
            List<ActivityManager.RunningTaskInfo> tasks = androidActivityManager.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return false;
            }
            // ComponentName.toString yields the ComponentInfo{package/class} form, so entries in
            // activities must be written that way to match, though case is ignored.
            final String topActivity = tasks.get(0).topActivity.toString();
            LOGGER.debug("current top activity: [{}]", topActivity);
            return ArrayStream.of(activities).anyMatch(new ItemFilter<Boolean, String>() {
                @Override
                public Boolean apply(final String activity) {
                    return activity.equalsIgnoreCase(topActivity);
                }
            });
        } catch (RuntimeException ex) {
            throw new ManagerGenericException("Could not get running tasks", ex);
        }
    }

    @Override
    public List<ApplicationInfo> getApplicationsInfo() throws ManagerGenericException {
        List<PackageInfoWrapper> packages = packageInfoHelper.getInstalledPackages();
        List<ApplicationInfo> applicationInfoList = new ArrayList<>(packages.size());
        for (PackageInfoWrapper aPackage : packages) {
            // A null result, logged as not found, is left out, so the returned list can be shorter
            // than the installed package list.
            ApplicationInfo applicationInfo = getApplicationInfoInternal(aPackage.getName());
            if (applicationInfo != null) {
                applicationInfoList.add(applicationInfo);
            }
        }
        return applicationInfoList;
    }

    @Override
    public ApplicationInfo getApplicationInfo(final String packageName) throws ManagerGenericException {
        return getApplicationInfoInternal(packageName);
    }

    private ApplicationInfo getApplicationInfoInternal(final String packageName) throws ManagerGenericException {
        try {
            // Flags of 0 request only the basic package info.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return createApplicationInfo(packageInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.warn("Package {} not found, {}", packageName, e.getMessage());
        } catch (RuntimeException e) {
            throw new ManagerGenericException(String.format("Unable to get [%s] package info", packageName), e);
        }
        // Reached for a missing package or a null PackageInfo, so callers must handle a null
        // return.
        return null;
    }

    protected String getApplicationName(android.content.pm.ApplicationInfo packageInfo) {
        final String applicationName;
        try {
            applicationName = packageManager.getApplicationLabel(packageInfo).toString();
        } catch (RuntimeException e) {
            LOGGER.warn("Unable to get application name", e);
            // A failing label lookup falls back to an empty name instead of failing the caller.
            return "";
        }
        return applicationName;
    }


    protected abstract ApplicationInfo createApplicationInfo(PackageInfo info) throws ManagerGenericException;

    /**
     * Convenience form of isApplicationRunning that logs the exception and reports not running, so
     * callers cannot tell a failed check from an absent process.
     */
    public boolean isAppRunning(String processName) {
        try {
            return isApplicationRunning(processName);
        } catch (ManagerGenericException e) {
            LOGGER.warn("exception", e);
            return false;
        }
    }

    @Override
    public List<String> getPackagesForUid(int uid) {
        // Uses the context's package manager, not the injected one. A null array becomes an empty
        // list, and the result is a fixed-size list backed by the array.
        final String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return Arrays.asList(packages != null ? packages : new String[0]);
    }

    @Override
    public List<String> getInstalledApps(final Types type) throws ManagerGenericException {
        try {
            List<PackageInfoWrapper> packages = packageInfoHelper.getInstalledPackages();
            List<String> resultPackages = new ArrayList<>(packages.size());
            for (PackageInfoWrapper aPackage : packages) {
                String packageName = aPackage.getName();

                // skip packages of another type unless all types were requested
                if (type != ApplicationManager.Types.ALL && getAppType(aPackage) != type) {
                    continue;
                }

                // A null name is dropped, but only after the type check has passed.
                if (packageName != null) {
                    resultPackages.add(packageName);
                }
            }

            return resultPackages;
        } catch (RuntimeException ex) {
            throw new ManagerGenericException("Could not get installed applications", ex);
        }
    }

    private static Types getAppType(final PackageInfoWrapper aPackage) {
        // Only the FLAG_SYSTEM bit decides the type: flags with that bit set, alone or with other
        // bits, give SYSTEM, and flags of 0 give NONSYSTEM.
        if ((aPackage.getFlags() & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == android.content.pm.ApplicationInfo.FLAG_SYSTEM) {
            return Types.SYSTEM;
        }
        return Types.NONSYSTEM;
    }
}
