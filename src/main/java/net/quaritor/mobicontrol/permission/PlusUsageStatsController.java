package net.quaritor.mobicontrol.permission;

import android.app.AppOpsManager;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Allows or resets the agent's usage-stats app op on Android Plus devices.
 */
@Singleton
public class PlusUsageStatsController {
    private final Context context;
    private final Logger2 logger;

    @Inject
    public PlusUsageStatsController(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    /**
     * @return false when the platform refused the change
     */
    public boolean setUsageStatsAllowed(final boolean allowed) {
        return PlusAppOps.setMode(context, AppOpsManager.OPSTR_GET_USAGE_STATS, allowed, logger);
    }
}
