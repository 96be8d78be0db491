package net.quaritor.mobicontrol.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Usage-stats access as the platform offers it: granted by the user in settings.
 */
public class PlatformUsageStatsPermissionManager extends SettingsScreenAccessManager {
    @Inject
    public PlatformUsageStatsPermissionManager(final Context context, final Logger2 logger) {
        super(context, logger);
    }

    @Override
    public boolean isEnabled() {
        final AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                getContext().getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    protected String getSettingsAction() {
        return Settings.ACTION_USAGE_ACCESS_SETTINGS;
    }
}
