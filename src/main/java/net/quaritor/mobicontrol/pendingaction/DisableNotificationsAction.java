/*
 * Pending action of type DISABLE_NOTIFICATIONS with a caller-given title and description, carrying
 * a message addressed to NO_DESTINATION with action NO_ACTION.
 */
package net.quaritor.mobicontrol.pendingaction;

import net.quaritor.mobicontrol.messagebus.Message2;

public class DisableNotificationsAction extends  PendingAction {
    public DisableNotificationsAction(final String title, final String description) {
        super(PendingActionType.DISABLE_NOTIFICATIONS, title, description, Message2.forDestinationAndAction("NO_DESTINATION", "NO_ACTION"));
    }
}
