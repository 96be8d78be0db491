/*
 * Pending action of type USAGE_STATS_PERMISSION_GRANT, whose priority comes from that type and
 * whose message targets NO_DESTINATION with action NO_ACTION.
 */
package net.quaritor.mobicontrol.pendingaction;

import net.quaritor.mobicontrol.messagebus.Message2;

public class UsageStatsPermissionAction extends PendingAction {
    public UsageStatsPermissionAction(final String title, final String description) {
        super(PendingActionType.USAGE_STATS_PERMISSION_GRANT, title, description, Message2.forDestinationAndAction("NO_DESTINATION", "NO_ACTION"));
    }
}
