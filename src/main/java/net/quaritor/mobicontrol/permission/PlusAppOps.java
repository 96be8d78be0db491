package net.quaritor.mobicontrol.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Sets the agent's own app-op mode, which the platform allows a system-signed (Android Plus) agent.
 */
final class PlusAppOps {
    private PlusAppOps() {
    }

    static boolean setMode(final Context context, final String op, final boolean allowed, final Logger2 logger) {
        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            appOps.setMode(op, Process.myUid(), context.getPackageName(),
                    allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
            return true;
        } catch (final SecurityException e) {
            logger.error(e, "[PlusAppOps][setMode] Failed to set %s to %s", op, allowed);
            return false;
        }
    }
}
