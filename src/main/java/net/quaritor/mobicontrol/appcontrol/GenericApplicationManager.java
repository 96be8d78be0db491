package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.inject.Inject;

/**
 * Application facts read from the package manager. Wiping another application's data and
 * blocking its removal need management rights that a plain device does not give.
 */
public class GenericApplicationManager extends BaseApplicationManager {

    @Inject
    public GenericApplicationManager(final Context context, final PackageInfoHelper packageInfoHelper, final PackageManager packageManager) {
        super(context, packageInfoHelper, packageManager);
    }

    @Override
    protected ApplicationInfo createApplicationInfo(final PackageInfo info) {
        final boolean system = info.applicationInfo != null
                && (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
        final String name = info.applicationInfo != null ? getApplicationName(info.applicationInfo) : info.packageName;
        return new ApplicationInfo(info.packageName, name, info.versionName, PackageInfoCompat.getLongVersionCode(info), system);
    }

    @Override
    public boolean wipeApplicationData(final String packageName) throws ManagerGenericException {
        throw new ManagerGenericException("Wiping application data is not supported on this device: " + packageName);
    }

    @Override
    public void disableApplicationUninstallation(final String packageName) throws ManagerGenericException {
        throw new ManagerGenericException("Blocking uninstallation is not supported on this device: " + packageName);
    }

    @Override
    public void enableApplicationUninstallation(final String packageName) throws ManagerGenericException {
        throw new ManagerGenericException("Blocking uninstallation is not supported on this device: " + packageName);
    }
}
