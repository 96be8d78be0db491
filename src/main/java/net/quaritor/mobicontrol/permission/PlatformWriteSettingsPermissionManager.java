package net.quaritor.mobicontrol.permission;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Write-system-settings access as the platform offers it: granted by the user in settings.
 */
public class PlatformWriteSettingsPermissionManager extends SettingsScreenAccessManager {
    @Inject
    public PlatformWriteSettingsPermissionManager(final Context context, final Logger2 logger) {
        super(context, logger);
    }

    @Override
    public boolean isEnabled() {
        return Settings.System.canWrite(getContext());
    }

    @Override
    protected String getSettingsAction() {
        return Settings.ACTION_MANAGE_WRITE_SETTINGS;
    }

    @Override
    protected boolean isPackageScreen() {
        return true;
    }
}
