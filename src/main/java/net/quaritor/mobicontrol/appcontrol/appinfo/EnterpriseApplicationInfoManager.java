package net.quaritor.mobicontrol.appcontrol.appinfo;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.storage.StorageManager;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.ActivityManagerException;

/**
 * Application storage use from the platform's storage statistics (needs usage access) and running applications
 * from the activity manager, with their resource use.
 */
public class EnterpriseApplicationInfoManager implements ApplicationInfoManager {

    private final Context context;
    private final ApplicationProcessStatsManager processStats;

    @Inject
    public EnterpriseApplicationInfoManager(final Context context, final ApplicationProcessStatsManager processStats) {
        this.context = context;
        this.processStats = processStats;
    }

    @Override
    public ApplicationSizeInfo getApplicationSizeInfo(final String packageName) throws ActivityManagerException {
        final StorageStatsManager storageStats = context.getSystemService(StorageStatsManager.class);
        try {
            final StorageStats stats = storageStats.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
            // The data size the platform reports includes the cache.
            return new ApplicationSizeInfo(stats.getCacheBytes(), stats.getAppBytes(), stats.getDataBytes() - stats.getCacheBytes());
        } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
            throw new ActivityManagerException("No storage statistics for " + packageName, e);
        }
    }

    @Override
    public List<RunningApplicationInfo> getRunningApplications() throws ActivityManagerException {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        final List<RunningApplicationInfo> running = new ArrayList<>();
        if (processes == null) {
            return running;
        }
        final PackageManager packageManager = context.getPackageManager();
        for (final ActivityManager.RunningAppProcessInfo process : processes) {
            final String packageName = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
            String label = process.processName;
            try {
                label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // a process without an installed package keeps its process name
            }
            running.add(new RunningApplicationInfo(packageName, label, processStats.getResourcesUsage(process.pid)));
        }
        return running;
    }
}
