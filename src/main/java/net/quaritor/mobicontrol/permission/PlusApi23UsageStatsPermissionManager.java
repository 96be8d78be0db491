package net.quaritor.mobicontrol.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Usage-stats access on Android Plus devices whose platform (API 23) reads the op by its mode, not
 * by the permission: the op is checked by code, granted silently as in PlusUsageStatsPermissionManager.
 */
public class PlusApi23UsageStatsPermissionManager extends PlusUsageStatsPermissionManager {
    @Inject
    public PlusApi23UsageStatsPermissionManager(final Context context, final Logger2 logger, final PlusUsageStatsController controller) {
        super(context, logger, controller);
    }

    @Override
    public boolean isEnabled() {
        final AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                getContext().getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
