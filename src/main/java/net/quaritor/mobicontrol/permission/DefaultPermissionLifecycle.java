package net.quaritor.mobicontrol.permission;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;

/**
 * While runtime permissions are still missing, keeps a permission pending action for the user;
 * stopping clears the in-progress request so the next one can be made.
 */
public class DefaultPermissionLifecycle implements PermissionLifecycle {
    private final Context context;
    private final PermissionManager permissionManager;
    private final PendingActionManager pendingActionManager;
    private final Logger2 logger;

    @Inject
    public DefaultPermissionLifecycle(final Context context, final PermissionManager permissionManager,
                                      final PendingActionManager pendingActionManager, final Logger2 logger) {
        this.context = context;
        this.permissionManager = permissionManager;
        this.pendingActionManager = pendingActionManager;
        this.logger = logger;
    }

    @Override
    public void startWatching() {
        if (!permissionManager.getRequestablePermissions().isEmpty()) {
            logger.debug("[DefaultPermissionLifecycle][startWatching] Runtime permissions missing, adding pending action");
            pendingActionManager.addActionIfAbsent(new PendingPermissionAction(context));
        }
    }

    @Override
    public void stopWatching() {
        permissionManager.reset();
    }
}
