package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Checks that a work app needed for a policy is installed.
 */
public class WorkAppInstaller {

    private final PackageManager packageManager;

    @Inject
    public WorkAppInstaller(final Context context) {
        this.packageManager = context.getPackageManager();
    }

    /**
     * @throws MobiControlException when the package is not installed
     */
    public void checkInstalled(final String packageName) throws MobiControlException {
        try {
            packageManager.getPackageInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            throw new MobiControlException("Work app not installed: " + packageName, e);
        }
    }
}
