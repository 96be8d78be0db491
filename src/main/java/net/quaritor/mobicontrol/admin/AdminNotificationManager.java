package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Tells the user, as a pending action, that the device administrator must be activated.
 */
public class AdminNotificationManager {
    private final PendingActionManager pendingActionManager;
    private final StringRetriever stringRetriever;

    @Inject
    public AdminNotificationManager(final PendingActionManager pendingActionManager, final StringRetriever stringRetriever) {
        this.pendingActionManager = pendingActionManager;
        this.stringRetriever = stringRetriever;
    }

    public void addNotification() {
        pendingActionManager.addActionIfAbsent(new DeviceAdminPendingAction(stringRetriever));
    }

    public void removeNotification() {
        pendingActionManager.deleteActionsOfType(PendingActionType.DEVICE_ADMIN);
    }
}
