package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.samsung.android.knox.application.ApplicationPolicy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationSizeInfo;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningApplicationInfo;

/**
 * Application storage and resource use from the Samsung application policy; the running applications are
 * the packages of the activity manager's running processes.
 */
public class SamsungApplicationInfoManager implements ApplicationInfoManager {

    private static final long BYTES_PER_KB = 1024;

    private final Context context;
    private final ApplicationPolicy applicationPolicy;

    @Inject
    public SamsungApplicationInfoManager(final Context context, final ApplicationPolicy applicationPolicy) {
        this.context = context;
        this.applicationPolicy = applicationPolicy;
    }

    @Override
    public ApplicationSizeInfo getApplicationSizeInfo(final String packageName) throws ActivityManagerException {
        final long cacheSize = applicationPolicy.getApplicationCacheSize(packageName);
        final long codeSize = applicationPolicy.getApplicationCodeSize(packageName);
        final long dataSize = applicationPolicy.getApplicationDataSize(packageName);
        // the policy answers a negative size for a package it cannot measure
        if (cacheSize < 0 || codeSize < 0 || dataSize < 0) {
            throw new ActivityManagerException("No application size for " + packageName);
        }
        return new ApplicationSizeInfo(cacheSize, codeSize, dataSize);
    }

    @Override
    public List<RunningApplicationInfo> getRunningApplications() throws ActivityManagerException {
        final List<RunningApplicationInfo> running = new ArrayList<>();
        for (final String packageName : getRunningPackages()) {
            running.add(new RunningApplicationInfo(packageName, getLabel(packageName), new RunningApplicationInfo.ResourcesUsageInfo(
                    applicationPolicy.getApplicationCpuUsage(packageName),
                    applicationPolicy.getApplicationMemoryUsage(packageName) / BYTES_PER_KB)));
        }
        return running;
    }

    /**
     * @return the running packages, each once
     */
    protected Set<String> getRunningPackages() throws ActivityManagerException {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final Set<String> packages = new LinkedHashSet<>();
        final List<ActivityManager.RunningAppProcessInfo> processes;
        try {
            processes = activityManager.getRunningAppProcesses();
        } catch (final SecurityException e) {
            throw new ActivityManagerException("Running processes are not readable", e);
        }
        if (processes != null) {
            for (final ActivityManager.RunningAppProcessInfo process : processes) {
                packages.add(process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName);
            }
        }
        return packages;
    }

    protected ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    private String getLabel(final String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            // a process without an installed package keeps its name
            return packageName;
        }
    }
}
