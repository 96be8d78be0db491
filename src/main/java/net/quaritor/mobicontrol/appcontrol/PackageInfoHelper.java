package net.quaritor.mobicontrol.appcontrol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed packages.
 */
public class PackageInfoHelper {
    private final PackageManager packageManager;

    @Inject
    public PackageInfoHelper(final PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public List<PackageInfoWrapper> getInstalledPackages() {
        final List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        final List<PackageInfoWrapper> result = new ArrayList<>(packages.size());
        for (final PackageInfo info : packages) {
            result.add(new PackageInfoWrapper(info.packageName, info.applicationInfo == null ? 0 : info.applicationInfo.flags));
        }
        return result;
    }
}
