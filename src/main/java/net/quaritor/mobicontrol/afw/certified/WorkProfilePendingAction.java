/*
 * Pending action of type WORK_PROFILE_PROVISIONING. Its title and description come from string
 * resources resolved with the given context.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.content.Context;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

public class WorkProfilePendingAction extends PendingAction {
    /**
     * The strings are resolved once here and passed to super as fixed values.
     */
    public WorkProfilePendingAction(Context context) {
        super(PendingActionType.WORK_PROFILE_PROVISIONING,
                context.getString(R.string.pending_work_profile_provision),
                context.getString(R.string.pending_work_profile_provision_desc));
    }
}
