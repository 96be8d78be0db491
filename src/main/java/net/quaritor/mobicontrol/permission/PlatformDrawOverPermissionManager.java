package net.quaritor.mobicontrol.permission;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Draw-over-other-apps access as the platform offers it: granted by the user in settings.
 */
public class PlatformDrawOverPermissionManager extends SettingsScreenAccessManager {
    @Inject
    public PlatformDrawOverPermissionManager(final Context context, final Logger2 logger) {
        super(context, logger);
    }

    @Override
    public boolean isEnabled() {
        return Settings.canDrawOverlays(getContext());
    }

    @Override
    protected String getSettingsAction() {
        return Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
    }

    @Override
    protected boolean isPackageScreen() {
        return true;
    }
}
