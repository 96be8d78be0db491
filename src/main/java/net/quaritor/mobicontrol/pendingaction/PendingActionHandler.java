package net.quaritor.mobicontrol.pendingaction;

import java.util.List;

import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

/**
 * Interface for objects that will be used to handle actions that are used to
 * notify the administrator of an outstanding task.
 */
public interface PendingActionHandler {
    /**
     * Notifies the admin of the specified pending actions.
     *
     * @param pendingActions the pending actions.
     * @param filter        decides which actions need the priority flag to be set
     * @param includeFilter whether the filter decides on the priority flag; if false the flag is always set
     */
    void handle(List<PendingAction> pendingActions, ItemFilter<Boolean, PendingAction> filter, boolean includeFilter);

    /**
     * Clears the current notification.
     */
    void clear();

    /**
     * Shows the pending actions.
     */
    void show();
}
