package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facts about the applications on the device that application control and lockdown rely on.
 */
public class ApplicationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationService.class);

    private final Context context;
    private final PackageManagerHelper packageManagerHelper;

    @Inject
    public ApplicationService(final Context context, final PackageManagerHelper packageManagerHelper) {
        this.context = context;
        this.packageManagerHelper = packageManagerHelper;
    }

    /**
     * Launchers other than the agent; empty when they cannot be read.
     */
    public List<String> getNonSotiLaunchers() {
        try {
            return packageManagerHelper.getNonSotiLaunchers();
        } catch (ManagerGenericException e) {
            LOGGER.error("Could not read launchers", e);
            return Collections.emptyList();
        }
    }

    /**
     * True when the activity in front belongs to an application that is not a system one.
     */
    @SuppressWarnings("deprecation")
    public boolean isNonSystemActivityActive() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        final ComponentName top = tasks.get(0).topActivity;
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(top.getPackageName(), 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
