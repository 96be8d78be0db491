package net.quaritor.mobicontrol.lockdown;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Builds the requests put to the user for the permissions the kiosk needs: its notification
 * panel reads the status bar through the agent's notification listener.
 */
public class LockdownPermissionHelper {
    private final Context context;

    @Inject
    public LockdownPermissionHelper(final Context context) {
        this.context = context;
    }

    public PendingAction createNotificationAccessAction() {
        return new PendingAction(PendingActionType.NOTIFICATION_ACCESS_PERMISSION_GRANT,
                context.getString(R.string.notification_access_permission_ask_permission),
                context.getString(R.string.notification_access_permission_why_needed));
    }
}
