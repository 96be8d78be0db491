package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Package manager queries about installed packages and APK files.
 */
public class PackageManagerHelper {
    /**
     * Version code answered for a package that is not installed or an unreadable archive.
     */
    public static final long NO_VERSION = -1;

    private final Context context;

    @Inject
    public PackageManagerHelper(final Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Packages of the home screen applications other than the agent.
     */
    public List<String> getNonSotiLaunchers() throws ManagerGenericException {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final List<String> launchers = new ArrayList<>();
        try {
            for (final ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                final String packageName = info.activityInfo.packageName;
                if (!context.getPackageName().equals(packageName) && !launchers.contains(packageName)) {
                    launchers.add(packageName);
                }
            }
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not read launchers", e);
        }
        return launchers;
    }

    /**
     * Starts the launch activity of the package.
     */
    public void startPackageWithName(final String packageName) throws ManagerGenericException {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new ManagerGenericException("No launch activity in " + packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not start " + packageName, e);
        }
    }

    public long getPackageVersionCode(final String packageName) {
        try {
            return versionCodeOf(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return NO_VERSION;
        }
    }

    public String getPackageArchivePackageName(final String archivePath) {
        final PackageInfo info = context.getPackageManager().getPackageArchiveInfo(archivePath, 0);
        return info == null ? null : info.packageName;
    }

    public long getPackageArchiveVersionCode(final String archivePath) {
        final PackageInfo info = context.getPackageManager().getPackageArchiveInfo(archivePath, 0);
        return info == null ? NO_VERSION : versionCodeOf(info);
    }

    @SuppressWarnings("deprecation")
    protected long versionCodeOf(final PackageInfo info) {
        return info.versionCode;
    }
}
