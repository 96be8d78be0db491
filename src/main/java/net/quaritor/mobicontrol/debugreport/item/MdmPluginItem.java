package net.quaritor.mobicontrol.debugreport.item;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.mdm.detection.PluginMdmDetector;

/**
 * The agent's MDM plugin package: whether it is installed and which version.
 */
public class MdmPluginItem extends TextReportItem {
    private final PackageManager packageManager;

    @Inject
    public MdmPluginItem(final AgentEnvironment environment, final PackageManager packageManager) {
        super(environment, "mdm_plugin.txt");
        this.packageManager = packageManager;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        lines.add("Plugin: " + PluginMdmDetector.PLUGIN_PACKAGE);
        try {
            final PackageInfo info = packageManager.getPackageInfo(PluginMdmDetector.PLUGIN_PACKAGE, 0);
            lines.add("Version: " + info.versionName + " (" + info.getLongVersionCode() + ")");
        } catch (PackageManager.NameNotFoundException e) {
            lines.add("Not installed");
        }
        return lines;
    }

    @Override
    public String getName() {
        return "MdmPlugin";
    }
}
