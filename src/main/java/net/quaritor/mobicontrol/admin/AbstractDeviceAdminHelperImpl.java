/*
 * Turns device-administrator lifecycle callbacks into message-bus broadcasts and admin-mode
 * changes, leaving subclasses only the case where the add-admin activity can't be found. Both
 * activation paths announce the enabled event, put the device in user mode through
 * AdminModeManager and then request a device-info send. Deactivation announces the disabled event,
 * and adds a notification and a device-info request only when enrollment is configured. A disable
 * request broadcasts the feature "rollback" command, which AdminModeManager handles by setting
 * admin mode.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.IntentFlags;
import net.quaritor.mobicontrol.service.ServiceMessageType;

public abstract class AbstractDeviceAdminHelperImpl implements DeviceAdminHelper {

    private final MessageBus messageBus;
    private final AdminModeManager adminModeManager;
    private final AdminNotificationManager notificationManager;
    private final EnrollmentManager agentManager;

    @Inject
    AbstractDeviceAdminHelperImpl(
            final MessageBus messageBus,
            final AdminModeManager adminModeManager,
            final AdminNotificationManager notificationManager,
            final EnrollmentManager agentManager) {

        this.messageBus = messageBus;
        this.adminModeManager = adminModeManager;
        this.notificationManager = notificationManager;
        this.agentManager = agentManager;
    }

    @Override
    public void handleAdminActivation() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.onEnabled"), IntentFlags.defaultFlags());
        // Entering user mode also broadcasts the feature "apply" command, which AdminModeManager
        // handles by clearing the stored admin-mode flag.
        adminModeManager.enterUserMode();
        messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());
    }

    @Override
    public void handleAdminSilentActivation() {
        // The "silent_activation" payload is the only difference from handleAdminActivation.
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.onEnabled", "silent_activation"), IntentFlags.defaultFlags());
        adminModeManager.enterUserMode();
        messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());
    }

    @Override
    public void handleAdminDeactivation() {
        messageBus.sendMessage("net.quaritor.mobicontrol.admin.onDisabled");
        // Without configured enrollment, deactivation only broadcasts the disabled event.
        if (agentManager.isEnrollmentConfigured()) {
            notificationManager.addNotification();
            messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());
        }
    }

    @Override
    public void handleAdminDisableRequested() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "rollback"), IntentFlags.defaultFlags());
    }

    @Override
    public void handleAdminPasswordChanged() {
        messageBus.sendMessage("net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET");
    }

    @Override
    public abstract void handleDeviceAdminAddActivityNotFound();
}
