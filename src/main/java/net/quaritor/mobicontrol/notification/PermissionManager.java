package net.quaritor.mobicontrol.notification;

import net.quaritor.mobicontrol.appcontrol.NotificationPermissionChecker;
import net.quaritor.mobicontrol.lockdown.LockdownPermissionHelper;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;

/**
 * Notification-listener access obtained by asking the user: a pending action opens the
 * notification access screen. Subclasses may first try to grant it silently.
 */
public abstract class PermissionManager implements NotificationAccessManager {
    private final NotificationPermissionChecker permissionChecker;
    private final PendingActionManager pendingActionManager;
    private final LockdownPermissionHelper permissionHelper;

    protected PermissionManager(final NotificationPermissionChecker permissionChecker,
                                final PendingActionManager pendingActionManager,
                                final LockdownPermissionHelper permissionHelper) {
        this.permissionChecker = permissionChecker;
        this.pendingActionManager = pendingActionManager;
        this.permissionHelper = permissionHelper;
    }

    public boolean isPermissionGranted() {
        return permissionChecker.isPermissionGranted();
    }

    /**
     * Asks the user for the access (once: one pending action of the kind at a time).
     */
    public void obtainPermission() {
        pendingActionManager.addActionIfAbsent(permissionHelper.createNotificationAccessAction());
    }

    @Override
    public boolean isEnabled() {
        return isPermissionGranted();
    }

    @Override
    public void enable() {
        requestAccess();
    }

    /**
     * Only the user can revoke the access; this withdraws the request still put to the user.
     */
    @Override
    public void disable() {
        pendingActionManager.deleteActionsOfType(PendingActionType.NOTIFICATION_ACCESS_PERMISSION_GRANT);
    }

    @Override
    public void requestAccess() {
        if (!isPermissionGranted()) {
            obtainPermission();
        }
    }
}
