/*
 * System notification listener that forwards notification events to the message bus and publishes
 * itself as the active service for StatusBarNotificationManager. getActiveService returns it only
 * between onListenerConnected and onDestroy. The message bus is injected asynchronously after
 * onCreate. Until then every callback skips sending, so events that arrive earlier are dropped.
 */
package net.quaritor.mobicontrol.notification;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.google.inject.Inject;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.inject.InjectorCallback;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SotiStatusBarNotificationListenerService extends NotificationListenerService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SotiStatusBarNotificationListenerService.class);
    /**
     * Read and written only through the synchronized static accessors; it is null whenever no
     * listener is connected.
     */
    private static SotiStatusBarNotificationListenerService activeService;

    @Inject
    private MessageBus messageBus;

    /**
     * Throws instead of returning null, so callers such as StatusBarNotificationManager get a
     * NotificationException when no listener is connected.
     */
    public synchronized static SotiStatusBarNotificationListenerService getActiveService() throws NotificationException {
        if (activeService == null) {
            throw new NotificationException("Listener is not bound yet. No Active Notification Service.");
        }

        return activeService;
    }

    private synchronized static void setActiveService(SotiStatusBarNotificationListenerService activeService) {
        SotiStatusBarNotificationListenerService.activeService = activeService;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection finishes at some later point; the null checks on messageBus guard the
        // callbacks until it does.
        ApplicationStateAccessor.getInjectorAsync2(new InjectorCallback() {
            @Override
            public void onInjector(final Injector injector) {
                injector.injectMembers(SotiStatusBarNotificationListenerService.this);
                LOGGER.debug("Injector ready; injected");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (messageBus != null) {
            LOGGER.debug("destroyed");
            // A bare refresh message, with no action or bundle, is sent before the active
            // reference is cleared.
            messageBus.sendMessageAsync(Message2.create("net.quaritor.mobicontrol.notification.refresh"));
        }

        setActiveService(null);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        LOGGER.debug("intent: {}", intent);
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        if (messageBus != null) {
            sendNotificationMessage(sbn, "status_bar_notification_posted");
        }
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        if (messageBus != null) {
            sendNotificationMessage(sbn, "status_bar_notification_removed");
        }
    }

    private void sendNotificationMessage(final StatusBarNotification sbn, String action) {
        MessageBundle bundle = new MessageBundle();
        // Only the notification key and package name are sent. The action string tells receivers
        // whether the notification was posted or removed.
        bundle.put("net.quaritor.mobicontrol.notification.key", sbn.getKey());
        bundle.put("net.quaritor.mobicontrol.notification.package", sbn.getPackageName());

        messageBus.sendMessageAsync(Message2.createWithAction("net.quaritor.mobicontrol.notification.refresh", action, bundle));
        LOGGER.debug("{}", sbn);
    }

    @Override
    public void onListenerConnected() {
        if (messageBus != null) {
            LOGGER.debug("Sending async message for StatusBarNotification refresh");
            messageBus.sendMessageAsync(Message2.create("net.quaritor.mobicontrol.notification.refresh"));
        }

        // Set even when the bus is not injected yet, so notification queries work before any
        // events are forwarded.
        setActiveService(this);
    }

    /**
     * Package-private setter that supplies the bus directly, bypassing the asynchronous injection.
     */
    void setMessageBus(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }
}
