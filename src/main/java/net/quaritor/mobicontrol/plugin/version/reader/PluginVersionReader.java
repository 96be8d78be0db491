package net.quaritor.mobicontrol.plugin.version.reader;

import android.content.Context;
import android.content.pm.PackageInfo;

import net.quaritor.mobicontrol.plugin.version.exceptions.PluginVersionException;

/**
 * Reads the version name of the vendor plugin installed beside the agent (a package named
 * "net.quaritor.mobicontrol.enterprise.*").
 */
public class PluginVersionReader {

    static final String PLUGIN_PACKAGE_PREFIX = "net.quaritor.mobicontrol.enterprise.";

    private final Context context;

    public PluginVersionReader(final Context context) {
        this.context = context;
    }

    public String readVersion() throws PluginVersionException {
        for (final PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(PLUGIN_PACKAGE_PREFIX) && info.versionName != null) {
                return info.versionName;
            }
        }
        throw new PluginVersionException("no vendor plugin with a version is installed");
    }
}
