package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.inject.Inject;
import com.samsung.android.knox.application.ApplicationPolicy;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Android 8.0 and later: the activity manager lists only the agent's own processes, so the running
 * applications are the installed ones the Samsung application policy reports running.
 */
public class SamsungOreoApplicationInfoManager extends SamsungApplicationInfoManager {

    @Inject
    public SamsungOreoApplicationInfoManager(final Context context, final ApplicationPolicy applicationPolicy) {
        super(context, applicationPolicy);
    }

    @Override
    protected Set<String> getRunningPackages() {
        final Set<String> packages = new LinkedHashSet<>();
        final String[] installed = getApplicationPolicy().getInstalledApplicationsIDList();
        if (installed != null) {
            for (final String packageName : installed) {
                if (getApplicationPolicy().isApplicationRunning(packageName)) {
                    packages.add(packageName);
                }
            }
        }
        return packages;
    }
}
