/*
 * Stand-in for Samsung Knox SDK's ApplicationPolicy: the application-management policy handed out by EnterpriseDeviceManager.
 */
package com.samsung.android.knox.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.io.File;
import java.util.List;

/**
 * Sizes come from the package's files (APK, data and cache folders), running state and memory from the
 * activity manager. The stand-in keeps no CPU accounting: CPU usage reads 0. Like Knox, a size of an unknown
 * package is -1.
 */
public class ApplicationPolicy {

    private static final String CACHE_FOLDER = "cache";
    private static final String CODE_CACHE_FOLDER = "code_cache";

    private final Context context;

    public ApplicationPolicy(final Context context) {
        this.context = context;
    }

    public long getApplicationCodeSize(final String packageName) {
        final ApplicationInfo info = findApplication(packageName);
        return info == null ? -1 : sizeOf(new File(info.sourceDir));
    }

    public long getApplicationDataSize(final String packageName) {
        final ApplicationInfo info = findApplication(packageName);
        if (info == null) {
            return -1;
        }
        final File dataDir = new File(info.dataDir);
        return sizeOf(dataDir) - cacheSize(dataDir);
    }

    public long getApplicationCacheSize(final String packageName) {
        final ApplicationInfo info = findApplication(packageName);
        return info == null ? -1 : cacheSize(new File(info.dataDir));
    }

    public long getApplicationCpuUsage(final String packageName) {
        return 0;
    }

    /**
     * @return the proportional memory of the package's running processes in bytes, 0 when none runs
     */
    public long getApplicationMemoryUsage(final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long bytes = 0;
        for (final ActivityManager.RunningAppProcessInfo process : runningProcesses(packageName)) {
            final Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(new int[]{process.pid});
            if (memory != null && memory.length > 0 && memory[0] != null) {
                bytes += memory[0].getTotalPss() * 1024L;
            }
        }
        return bytes;
    }

    public boolean isApplicationRunning(final String packageName) {
        return !runningProcesses(packageName).isEmpty();
    }

    public String[] getInstalledApplicationsIDList() {
        final List<ApplicationInfo> installed = context.getPackageManager().getInstalledApplications(0);
        final String[] ids = new String[installed.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = installed.get(i).packageName;
        }
        return ids;
    }

    private List<ActivityManager.RunningAppProcessInfo> runningProcesses(final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> matching = new java.util.ArrayList<>();
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return matching;
        }
        for (final ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    || (process.pkgList != null && java.util.Arrays.asList(process.pkgList).contains(packageName))) {
                matching.add(process);
            }
        }
        return matching;
    }

    private ApplicationInfo findApplication(final String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static long cacheSize(final File dataDir) {
        return sizeOf(new File(dataDir, CACHE_FOLDER)) + sizeOf(new File(dataDir, CODE_CACHE_FOLDER));
    }

    private static long sizeOf(final File file) {
        if (file.isFile()) {
            return file.length();
        }
        final File[] children = file.listFiles();
        long size = 0;
        if (children != null) {
            for (final File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
