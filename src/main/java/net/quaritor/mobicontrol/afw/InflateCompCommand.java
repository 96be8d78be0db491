package net.quaritor.mobicontrol.afw;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command "inflate_comp &lt;package&gt;/&lt;class&gt;": switches the named component on
 * again, without stopping its application.
 */
public class InflateCompCommand implements ScriptCommand {

    private final PackageManager packageManager;
    private final Logger2 logger;

    @Inject
    public InflateCompCommand(final PackageManager packageManager, final Logger2 logger) {
        this.packageManager = packageManager;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final ComponentName component = args.length == 0 ? null : ComponentName.unflattenFromString(args[0]);
        if (component == null) {
            logger.error("[InflateCompCommand] Expected <package>/<class>");
            return ScriptResult.FAILED_RESULT;
        }
        try {
            packageManager.setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            logger.info("[InflateCompCommand] Enabled %s", component.flattenToShortString());
            return ScriptResult.OK_RESULT;
        } catch (IllegalArgumentException | SecurityException e) {
            logger.error(e, "[InflateCompCommand] Could not enable %s", component.flattenToShortString());
            return ScriptResult.FAILED_RESULT;
        }
    }
}
