/*
 * Pending action of type PERMISSION_GRANT whose title and description come from the given
 * context's string resources; PermissionControlModule routes this type to
 * PermissionPendingActionFragment.
 */
package net.quaritor.mobicontrol.permission;

import android.content.Context;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

public class PendingPermissionAction extends PendingAction {

    public PendingPermissionAction(final Context context) {
        super(PendingActionType.PERMISSION_GRANT, context.getString(R.string.str_pending_permission), context.getString(R.string.str_pending_permission_descr));
    }
}
