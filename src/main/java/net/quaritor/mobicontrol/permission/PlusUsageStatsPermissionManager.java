package net.quaritor.mobicontrol.permission;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Usage-stats access on Android Plus devices: granted silently through PlusUsageStatsController,
 * with the settings screen as fallback.
 */
public class PlusUsageStatsPermissionManager extends PlatformUsageStatsPermissionManager {
    private final PlusUsageStatsController controller;

    @Inject
    public PlusUsageStatsPermissionManager(final Context context, final Logger2 logger, final PlusUsageStatsController controller) {
        super(context, logger);
        this.controller = controller;
    }

    @Override
    public void enable() {
        if (!controller.setUsageStatsAllowed(true)) {
            super.requestAccess();
        }
    }

    @Override
    public void disable() {
        controller.setUsageStatsAllowed(false);
    }

    @Override
    public void requestAccess() {
        if (!isEnabled()) {
            enable();
        }
    }
}
