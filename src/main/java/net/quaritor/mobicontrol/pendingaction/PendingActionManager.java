/*
 * Keeps pending actions in the store and keeps the user-facing display in step with them. An add,
 * delete or edit goes to the store first. Deletes and edits then call refresh(). A new action
 * instead posts PENDING_ACTION_ADDED on the bus, and PendingActionProcessor answers that with
 * refreshActivity(false). refreshActivity clears the handler when the list is empty and otherwise
 * shows the actions; either way it broadcasts a refresh-pending-list message. Public methods
 * synchronize on this instance, so the duplicate check in addAction and the insert after it run
 * without other callers of this object in between.
 */
package net.quaritor.mobicontrol.pendingaction;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.slf4j.LoggerFactory;

/**
 * {@link PendingActionManager} maintains the list of pending actions.
 */
public class PendingActionManager {
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(PendingActionManager.class);

    private final PendingActionHandler handler;
    private final PendingActionStore store;
    private final EnrollmentManager enrollmentManager;
    private final DeviceAdministrationManager deviceAdministrationManager;
    private final AdminModeManager adminModeManager;
    private final MessageBus messageBus;

    @Inject
    public PendingActionManager(PendingActionHandler pendingActionHandler,
            PendingActionStore pendingActionStore,
            MessageBus messageBus,
            AdminModeManager adminModeManager,
            EnrollmentManager enrollmentManager,
            DeviceAdministrationManager deviceAdministrationManager) {
        this.handler = pendingActionHandler;
        this.adminModeManager = adminModeManager;
        this.messageBus = messageBus;
        this.store = pendingActionStore;
        this.enrollmentManager = enrollmentManager;
        this.deviceAdministrationManager = deviceAdministrationManager;
    }

    /**
     * Delegates to the handler's show(). remindUser calls it after showing when an immediate
     * action exists, and the processor calls it before scheduling an activity.
     */
    public synchronized void pauseNotifications() {
        this.handler.show();
    }

    /**
     * Delegates to the handler's clear(). refreshActivity uses it when no actions are left, and
     * remindUser calls it before showing the list again.
     */
    public synchronized void resumeNotifications() {
        this.handler.clear();
    }

    public synchronized void addAction(final PendingAction action) {
        // Duplicates are judged by description only, so two actions of different types with equal
        // descriptions count as the same. The existing one is re-shown through refresh() instead
        // of being stored twice.
        if (hasActionWithDescription(action.getDescription())) {
            logger.warn("Pending action already exists: {}", action);
            refresh();
        } else {
            // add new action
            logger.debug("Storing pending action: {}", action);
            store.insertAction(action);
            // There is no refresh here. The display updates when PendingActionProcessor receives
            // this message and calls refreshActivity(false), so a new action appears without
            // sound.
            messageBus.sendMessageTo("net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED");
        }
        logger.debug("Pending action was added");
    }

    /**
     * This should be used when we only want one action of each type.
     *
     * @param action The action we are checking is present before adding it
     */
    public synchronized void addActionIfAbsent(final PendingAction action) {
        // Checks by type first, and addAction then applies its own description check. An action is
        // stored only if neither its type nor its description is present yet.
        if (getActionsOfType(action.getType()).isEmpty()) {
            addAction(action);
        } else {
            logger.debug("Pending action already exists: {}", action);
        }
    }

    /**
     * Deletes a particular pending action.
     *
     * @param action {@link PendingAction}
     */
    public synchronized void deleteAction(final PendingAction action) {
        logger.debug("Delete pending action: {}", action);
        store.deleteAction(action);
        // Each mutating method below refreshes after its store call, so the display and the
        // pending-list screen reflect the change with sound enabled.
        refresh();
        logger.debug("Pending action was deleted");
    }

    public synchronized void deleteActionsOfType(final PendingActionType type) {
        logger.debug("Delete pending action of type {}", type);
        store.deleteActionsOfType(type);
        refresh();
        logger.debug("Pending action of type {} was deleted", type);
    }

    public synchronized void deleteAllActions() {
        logger.debug("Delete all pending actions");
        store.deleteAllActions();
        refresh();
        logger.debug("All pending actions are deleted");
    }

    public synchronized void deleteActionById(final String id) {
        logger.debug("Delete pending action {}", id);
        store.deleteActionById(id);
        refresh();
        logger.debug("Pending action {} was deleted", id);
    }

    public synchronized void modifyActionBundle(final String id, final String updatedBundle) {
        logger.debug("Modify action of pending action {}", id);
        store.updateBundle(id, updatedBundle);
        refresh();
        logger.debug("Action of pending action {} was modified", id);
    }

    public synchronized void modifyDescription(final String id, final String updatedDescription) {
        logger.debug("Modify description of pending action {}", id);
        store.updateDescription(id, updatedDescription);
        refresh();
        logger.debug("Description of pending action {} was modified", id);
    }

    public synchronized List<PendingAction> getAllActions() {
        return store.getAllActions();
    }

    public synchronized List<PendingAction> getActionsOfType(final PendingActionType type) {
        return store.getActionsOfType(type);
    }

    public synchronized boolean hasActions() {
        return !store.getAllActions().isEmpty();
    }

    public synchronized boolean hasActionsOfType(final PendingActionType type) {
        return !store.getActionsOfType(type).isEmpty();
    }

    public synchronized void refreshActivity(final boolean playSound) {
        // With an empty list the handler is cleared; otherwise the actions are shown, with
        // playSound passed through.
        if (getAllActions().isEmpty()) {
            logger.debug("No pending actions found - cleaning up.");
            resumeNotifications();
        } else {
            logger.debug("Pending actions found - showing messagebus.");
            showPendingActions(playSound);
        }

        logger.debug("Sending refresh activity message");
        // Sent in both branches, so a listening pending-list screen reloads whether or not actions
        // remain.
        messageBus.sendMessage(Message2.forDestinationAndAction("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list", "apply"));
    }

    public synchronized void refresh() {
        // Used after every store change made through this class. It plays sound, unlike the
        // refreshActivity(false) call made for newly added actions.
        refreshActivity(true);
    }

    /**
     * Hands the pending actions to the handler, or posts a pending action message
     * when the agent is in admin mode with an active device admin.
     *
     * @param playSound the sound state
     */
    public synchronized void showPendingActions(final boolean playSound) {
        // isAdminInactive is true when admin mode is off or device admin is not active. Only when
        // both are on is a PENDING_ACTION message posted instead of calling the handler.
        if (this.isAdminInactive()) {
            // The filter reads each action's type flag buzzOnRefresh, for example false for
            // ELM_INVALID_LICENSE and true for DS_AUTH.
            this.handler.handle(getAllActions(), buzzOnRefreshFunction(), playSound);
        } else {
            messageBus.postMessage(Message2.forDestination("net.quaritor.mobicontrol.messagebus.PENDING_ACTION"));
        }
    }

    private static Boolean isBuzzOnRefresh(final PendingAction pendingAction) {
        return pendingAction.getType().isBuzzOnRefresh();
    }

    private static ItemFilter<Boolean, PendingAction> buzzOnRefreshFunction() {
        return PendingActionManager::isBuzzOnRefresh;
    }

    /**
     * Uses the DisplayMode isImmediate test, which differs from the shouldDisplayItem test behind
     * getImmediateItems.
     */
    private boolean hasImmediateActions() {

        return ArrayStream.of(getAllActions()).anyMatch(immediateFilter());
    }

    public synchronized boolean hasRestrictiveActions() {

        return ArrayStream.of(this.getAllActions()).anyMatch(restrictiveFilter());
    }

    public synchronized void remindUser() {
        // Nothing is shown while the list is empty or the enrollment config is not ready, so the
        // startup reminder stays quiet in those cases.
        if (getAllActions().isEmpty() || !this.enrollmentManager.isConfigReady()) {
            return;
        }

        logger.debug("Reminding user about pending policies.");
        // Clears the handler before showing the list again with sound.
        resumeNotifications();
        showPendingActions(true);

        // Only actions whose DisplayMode reports immediate trigger the extra show() call.
        if (hasImmediateActions()) {
            pauseNotifications();
        }
    }

    public synchronized boolean containsAction(final PendingAction action) {
        // Searches only actions of the same type, then uses PendingAction.equals.
        return getActionsOfType(action.getType()).contains(action);
    }

    private static Boolean isImmediate(final PendingAction pendingAction) {
        return pendingAction.getType().isImmediate();
    }

    private static ArgumentCheck<PendingAction> immediateFilter() {
        return PendingActionManager::isImmediate;
    }

    private static Boolean isImmediateItem(final PendingAction pendingAction) {
        return pendingAction.getType().isImmediateItem();
    }

    private static ArgumentCheck<PendingAction> immediateItemFilter() {
        return PendingActionManager::isImmediateItem;
    }

    private static Boolean isRestrictive(final PendingAction pendingAction) {
        return pendingAction.getType().isRestrictive();
    }

    private static ArgumentCheck<PendingAction> restrictiveFilter() {
        return PendingActionManager::isRestrictive;
    }

    /**
     * Filters the list the store returns ordered by priority; PendingActionProcessor.getNextAction
     * reads its first one or two entries.
     */
    public synchronized List<PendingAction> getImmediateItems() {
        return ArrayStream.of(getAllActions()).filter(immediateItemFilter()).toList();
    }

    public synchronized void showMessage(final PendingAction pendingAction) {
        // Sends the action's message, which the store rebuilds from its destination, action and
        // bundle columns.
        this.messageBus.sendMessage(pendingAction.getMessage());
    }

    private boolean isAdminInactive() {
        return !adminModeManager.isAdminMode()
                || !deviceAdministrationManager.isAdminActive();
    }

    private boolean hasActionWithDescription(final String description) {
        // Reads every stored action on each call. The description must be non-null because equals
        // is called on it, while stored descriptions may be null.
        for (final PendingAction action : getAllActions()) {
            if (description.equals(action.getDescription())) {
                return true;
            }
        }
        return false;
    }
}
