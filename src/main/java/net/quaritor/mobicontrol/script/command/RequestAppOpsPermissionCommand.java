package net.quaritor.mobicontrol.script.command;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "request_appops_permission &lt;op&gt;": when the agent does not hold the app-op yet (e.g.
 * android:get_usage_stats, android:system_alert_window, android:write_settings), opens the settings
 * screen where the user grants it. Unknown ops fail.
 */
public class RequestAppOpsPermissionCommand implements ScriptCommand {

    private static final Map<String, String> SETTINGS_SCREENS = ImmutableMap.of(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Settings.ACTION_USAGE_ACCESS_SETTINGS,
            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            AppOpsManager.OPSTR_WRITE_SETTINGS, Settings.ACTION_MANAGE_WRITE_SETTINGS);

    private final Context context;
    private final AppOpsManager appOpsManager;
    private final Logger2 logger;

    @Inject
    public RequestAppOpsPermissionCommand(final Context context, final Logger2 logger) {
        this.context = context;
        this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1 || !SETTINGS_SCREENS.containsKey(args[0])) {
            return ScriptResult.FAILED_RESULT;
        }
        final String op = args[0];
        if (appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
            return ScriptResult.OK_RESULT;
        }
        final Intent intent = new Intent(SETTINGS_SCREENS.get(op)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(intent.getAction())) {
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        try {
            context.startActivity(intent);
            return ScriptResult.OK_RESULT;
        } catch (final ActivityNotFoundException e) {
            logger.error(e, "[RequestAppOpsPermissionCommand] no settings screen for %s", op);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
