package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.messagebus.MessageBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Device admin callbacks of a device whose admin the user activates: without the platform's
 * add-admin screen the user is left the device admin pending action.
 */
public class DeviceAdminHelperImpl extends AbstractDeviceAdminHelperImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAdminHelperImpl.class);
    private final AdminNotificationManager notificationManager;

    @Inject
    DeviceAdminHelperImpl(final MessageBus messageBus, final AdminModeManager adminModeManager,
                          final AdminNotificationManager notificationManager, final EnrollmentManager agentManager) {
        super(messageBus, adminModeManager, notificationManager, agentManager);
        this.notificationManager = notificationManager;
    }

    @Override
    public void handleDeviceAdminAddActivityNotFound() {
        LOGGER.warn("The device admin activation screen is not available");
        notificationManager.addNotification();
    }
}
