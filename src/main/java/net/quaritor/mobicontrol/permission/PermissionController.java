package net.quaritor.mobicontrol.permission;

import com.google.inject.Inject;

/**
 * Switches the parts that depend on a special permission on when it is granted and off when it is
 * revoked, keeping the state in PermissionStateHolder.
 */
public class PermissionController {
    private final PermissionStateHolder stateHolder;

    @Inject
    public PermissionController(final PermissionStateHolder stateHolder) {
        this.stateHolder = stateHolder;
    }

    public void activateDrawOver() {
        stateHolder.setActive(AppPermission.APP_DRAW_OVER, true);
    }

    public void deactivateDrawOver() {
        stateHolder.setActive(AppPermission.APP_DRAW_OVER, false);
    }

    public void activateWriteSettings() {
        stateHolder.setActive(AppPermission.APP_WRITE_SETTINGS, true);
    }

    public void deactivateWriteSettings() {
        stateHolder.setActive(AppPermission.APP_WRITE_SETTINGS, false);
    }

    public void activateAccessNotification() {
        stateHolder.setActive(AppPermission.APP_ACCESS_NOTIFICATION, true);
    }

    public void deactivateAccessNotification() {
        stateHolder.setActive(AppPermission.APP_ACCESS_NOTIFICATION, false);
    }
}
