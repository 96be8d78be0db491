package net.quaritor.mobicontrol.permission;

import android.app.AppOpsManager;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Write-settings access on Android Plus devices: the agent sets its own app op silently and falls back to
 * the settings screen when the platform refuses.
 */
public class PlusWriteSettingsPermissionManager extends PlatformWriteSettingsPermissionManager {
    private final Logger2 logger;

    @Inject
    public PlusWriteSettingsPermissionManager(final Context context, final Logger2 logger) {
        super(context, logger);
        this.logger = logger;
    }

    @Override
    public void enable() {
        if (!PlusAppOps.setMode(getContext(), AppOpsManager.OPSTR_WRITE_SETTINGS, true, logger)) {
            super.requestAccess();
        }
    }

    @Override
    public void disable() {
        PlusAppOps.setMode(getContext(), AppOpsManager.OPSTR_WRITE_SETTINGS, false, logger);
    }

    @Override
    public void requestAccess() {
        if (!isEnabled()) {
            enable();
        }
    }
}
