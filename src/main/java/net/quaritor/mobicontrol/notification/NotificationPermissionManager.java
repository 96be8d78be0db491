/*
 * Gets notification listener access for the agent's own listener component. It first asks the
 * AndroidPlus plugin to grant it, and it falls back to the inherited PermissionManager path only
 * if the permission is still missing afterwards. The attempt starts when the post-startup
 * lifecycle event arrives on the message bus, and only while isPermissionGranted reports false. As
 * a singleton, a single instance serves every injection point. The component comes from the named
 * binding that NotificationPermissionModule supplies.
 */
package net.quaritor.mobicontrol.notification;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.inject.Named;

import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;
import net.quaritor.mobicontrol.androidplus.plugin.AndroidPlusPlugin;
import net.quaritor.mobicontrol.appcontrol.NotificationPermissionChecker;
import net.quaritor.mobicontrol.lockdown.LockdownPermissionHelper;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;

@Singleton
@AutoRegistered
public class NotificationPermissionManager extends PermissionManager {
    private final AndroidPlusPlugin androidPlusPlugin;
    /**
     * The component the plugin is asked to grant access to. It is injected by name, so the name
     * must match the binding in the module.
     */
    private final ComponentName listenerComponent;
    private final Logger2 logger;

    @Inject
    NotificationPermissionManager(
            final NotificationPermissionChecker notificationPermissionChecker,
            final PendingActionManager pendingActionManager,
            final LockdownPermissionHelper permissionHelper,
            final AndroidPlusPlugin androidPlusPlugin,
            @Named("STATUS_BAR_NOTIFICATION_LISTENER_SERVICE_COMPONENT_NAME") final ComponentName listenerComponent,
            final Logger2 logger) {
        super(notificationPermissionChecker, pendingActionManager, permissionHelper);
        this.androidPlusPlugin = androidPlusPlugin;
        this.listenerComponent = listenerComponent;
        this.logger = logger;
    }

    /**
     * Handle Lifecycle.POST_STARTUP
     */
    @EventHandler(value = {@EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup")})
    public void onLifecyclePostStartup() {
        if (!isPermissionGranted()) {
            logger.debug("[SotiAndroidPlus16NotificationListenerPermissionManager][onLifecyclePostStartup]" +
                            " Agent does not hold notification listener permission. Try to grant it to %s",
                    listenerComponent);
            obtainPermission();
        }
    }

    @Override
    public void obtainPermission() {
        try {
            androidPlusPlugin.grantNotificationListenerAccess(listenerComponent);
        } catch (AndroidPlusException e) {
            logger.debug("[SotiAndroidPlus16NotificationListenerPermissionManager][obtainPermission silently]" +
                            " Failed to grant Notification Listener permission to %s via plugin",
                    listenerComponent, e);
        }

        // Rechecks the permission instead of trusting the plugin call. The inherited path runs
        // only when access is still missing, so a successful plugin grant skips it.
        if (!isPermissionGranted()) {
            super.obtainPermission();
        }
    }
}
