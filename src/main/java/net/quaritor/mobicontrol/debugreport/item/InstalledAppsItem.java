package net.quaritor.mobicontrol.debugreport.item;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * One line per installed package: name | version name | version code | system or user | enabled.
 */
public class InstalledAppsItem extends TextReportItem {
    private final Context context;

    @Inject
    public InstalledAppsItem(final AgentEnvironment environment, final Context context) {
        super(environment, "installed_apps.txt");
        this.context = context;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        for (final PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            final ApplicationInfo app = info.applicationInfo;
            final boolean system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            final boolean enabled = app == null || app.enabled;
            lines.add(String.format("%s | %s | %s | %s | %s", info.packageName, info.versionName,
                    info.getLongVersionCode(), system ? "system" : "user", enabled ? "enabled" : "disabled"));
        }
        Collections.sort(lines);
        lines.add(0, "Package | Version | Code | Type | State");
        return lines;
    }

    @Override
    public String getName() {
        return "Applications";
    }
}
