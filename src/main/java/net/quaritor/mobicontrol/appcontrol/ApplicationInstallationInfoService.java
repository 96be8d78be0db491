package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

/**
 * Answers whether a catalog application is installed and whether the catalog offers a newer
 * version of it than the installed one.
 */
public class ApplicationInstallationInfoService {
    private final Context context;

    @Inject
    public ApplicationInstallationInfoService(final Context context) {
        this.context = context;
    }

    public boolean isApplicationInstalled(final String packageName) {
        return installedVersion(packageName) != null;
    }

    /**
     * True when the offered version is later than the installed version name. Versions are
     * compared part by part at the dots, numerically where both parts are numbers; an unknown
     * version is no upgrade.
     */
    public boolean isUpgradePackage(final String packageName, final String offeredVersion) {
        final String installed = installedVersion(packageName);
        if (installed == null || offeredVersion == null || offeredVersion.isEmpty()) {
            return false;
        }
        return compareVersions(offeredVersion, installed) > 0;
    }

    private String installedVersion(final String packageName) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static int compareVersions(final String first, final String second) {
        final String[] a = first.trim().split("\\.");
        final String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            final String x = i < a.length ? a[i] : "0";
            final String y = i < b.length ? b[i] : "0";
            final int result;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } else {
                result = x.compareTo(y);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
