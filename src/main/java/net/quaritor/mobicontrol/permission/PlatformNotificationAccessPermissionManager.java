package net.quaritor.mobicontrol.permission;

import android.content.Context;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Notification-listener access as the platform offers it: granted by the user in settings.
 */
public class PlatformNotificationAccessPermissionManager extends SettingsScreenAccessManager {
    @Inject
    public PlatformNotificationAccessPermissionManager(final Context context, final Logger2 logger) {
        super(context, logger);
    }

    @Override
    public boolean isEnabled() {
        return NotificationManagerCompat.getEnabledListenerPackages(getContext()).contains(getContext().getPackageName());
    }

    @Override
    protected String getSettingsAction() {
        return Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
    }
}
