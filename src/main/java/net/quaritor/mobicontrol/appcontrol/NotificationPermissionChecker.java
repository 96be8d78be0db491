package net.quaritor.mobicontrol.appcontrol;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.google.inject.Inject;

import javax.inject.Named;

/**
 * Tells whether the agent's notification listener service is approved to read notifications.
 */
public class NotificationPermissionChecker {
    private final Context context;
    private final ComponentName listenerComponent;

    @Inject
    public NotificationPermissionChecker(
            final Context context,
            @Named("STATUS_BAR_NOTIFICATION_LISTENER_SERVICE_COMPONENT_NAME") final ComponentName listenerComponent) {
        this.context = context;
        this.listenerComponent = listenerComponent;
    }

    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return context.getSystemService(NotificationManager.class).isNotificationListenerAccessGranted(listenerComponent);
        }
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(listenerComponent.getPackageName());
    }
}
