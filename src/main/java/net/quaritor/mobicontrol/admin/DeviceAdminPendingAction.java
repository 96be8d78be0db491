package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Asks the user to activate the agent's device administrator.
 */
public class DeviceAdminPendingAction extends PendingAction {
    public DeviceAdminPendingAction(final StringRetriever stringRetriever) {
        super(PendingActionType.DEVICE_ADMIN, stringRetriever.getString(StringKey.PENDING_DEVICE_ADMIN),
                stringRetriever.getString(StringKey.PENDING_DEVICE_ADMIN_DESCRIPTION));
    }
}
