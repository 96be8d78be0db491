package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;

/**
 * The installed applications as the package manager knows them.
 */
public class ApplicationStorage implements PackageInfoRetriever {

    private final PackageManager packageManager;

    @Inject
    public ApplicationStorage(final Context context) {
        this.packageManager = context.getPackageManager();
    }

    @Override
    public boolean isPackageInstalled(final String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
