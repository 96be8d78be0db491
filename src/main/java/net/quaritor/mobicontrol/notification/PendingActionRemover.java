/*
 * Reacts to notification events by deleting matching pending actions and then informing in-process
 * listeners through LocalBroadcastManager. A removed key deletes one action and broadcasts
 * ACTION_REMOVE with that id as an extra. A permission request deletes every action of that type
 * and broadcasts ACTION_REMOVE_ALL with no extras.
 */
package net.quaritor.mobicontrol.notification;

import android.content.Intent;

import javax.inject.Inject;

import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PendingActionRemover implements NotificationListener {
    public static final String ACTION_REMOVE = "net.quaritor.mobicontrol.policy.messagebus.remove";
    public static final String ACTION_REMOVE_ALL = "net.quaritor.mobicontrol.policy.messagebus.removeAll";

    private final PendingActionManager pendingActions;
    private final LocalBroadcastManager localBroadcastManager;

    @Inject
    public PendingActionRemover(PendingActionManager pendingActions, LocalBroadcastManager localBroadcastManager) {
        this.pendingActions = pendingActions;
        this.localBroadcastManager = localBroadcastManager;
    }

    @Override
    public void onKeyRemoved(String id) {
        // Deleting before broadcasting means receivers that reload pending actions already see the
        // removal.
        pendingActions.deleteActionById(id);
        Intent intent = new Intent(ACTION_REMOVE);
        intent.putExtra("emailSettingsId", id);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onPermissionRequested(PendingActionType type) {
        pendingActions.deleteActionsOfType(type);
        localBroadcastManager.sendBroadcast(new Intent(ACTION_REMOVE_ALL));
    }
}
