/*
 * Reacts to message-bus events about pending actions. Startup and a feature apply both trigger a
 * user reminder, and an agent wipe deletes all actions. A feature rollback only clears the
 * handler. A newly added action refreshes the list silently and schedules an activity. The
 * scheduled activity is remembered, so further additions before it expires do not schedule another
 * one. getNextAction picks the next immediate item and can skip a DEVICE_ADMIN item once after
 * setIgnoreDeviceAdmin(true).
 */
package net.quaritor.mobicontrol.pendingaction;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.ActivityScheduler;

@EventHandler(
        value = {
                @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"),
                @EventName(value = "net.quaritor.mobicontrol.agentWipe"),
                @EventName(value = "net.quaritor.mobicontrol.lockdown"),
                @EventName(value = "net.quaritor.mobicontrol.feature"),
                @EventName(value = "net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED")
        })
public class PendingActionProcessor implements MessageReceiver {

    // Delay passed to the scheduler for the activity started when an action is added.
    private static final long scheduleDelayMillis = 100;

    private static final int NONE = 0;

    private static final int SINGLE = 1;

    private static final int SINGLE_ACTIVITY = 1;

    private final ActivityScheduler scheduler;

    private final PendingActionManager actionManager;

    private final Logger2 logger;

    // Last scheduled activity. It is null until the first action is added and then serves as a
    // guard while it has not expired.
    private ActivityScheduler.ScheduledActivity activity;

    private boolean ignoreDeviceAdmin;

    @Inject
    PendingActionProcessor(PendingActionManager actionManager, Logger2 logger, ActivityScheduler scheduler) {
        this.actionManager = actionManager;
        this.scheduler = scheduler;
        this.logger = logger;
    }

    // MessageReceiver - begin
    @Override
    public void receive(Message2 message) throws MessageException {
        logger.debug("[PendingActionProcessor][receive] - begin - message: %s", message);

        if (message.isSameDestination("net.quaritor.mobicontrol.lifecycle.post_startup")) {
            scheduleRemindersOnStartup();
        } else if (message.isSameDestination("net.quaritor.mobicontrol.agentWipe")) {
            actionManager.deleteAllActions();
        } else if (message.isSameDestination("net.quaritor.mobicontrol.feature")) {
            handleRollbackOrApply(message);
        } else if (message.isSameDestination("net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED")) {
            onActionAdded();
        }

        logger.debug("[PendingActionProcessor][receive] - end");
    }

    // MessageReceiver - end
    void scheduleRemindersOnStartup() {
        // The reminder waits until the injector is available. remindUser ignores the injector it
        // receives and uses the constructor-injected manager.
        ApplicationStateAccessor.getInjectorAsync2(this::remindUser);
    }

    private void remindUser(final Injector injector) {
        actionManager.remindUser();
    }

    private void handleRollbackOrApply(Message2 message) {
        if (message.isSameAction("rollback")) {
            // Rollback clears the handler but leaves stored actions in place, unlike the agentWipe
            // event, which deletes them.
            onAgentWipe();
        } else if (message.isSameAction("apply")) {
            applyPendingActions();
        }
    }

    void applyPendingActions() {
        actionManager.remindUser();
    }

    private void onActionAdded() {
        // Called with false, so adding an action refreshes without sound before any scheduling
        // happens.
        actionManager.refreshActivity(false);
        logger.debug("[PendingActionProcessor][handleActionAdded] Got new action");
        // A second addition while the previous activity is still live only logs, so a burst of
        // additions schedules a single activity.
        if (activity == null || activity.isExpired()) {
            actionManager.pauseNotifications();
            activity = scheduler.schedule(scheduleDelayMillis);
        } else {
            logger.debug("[PendingActionProcessor][handleActionAdded] Activity was just shown");
        }
    }

    void onAgentWipe() {
        actionManager.resumeNotifications();
    }

    protected Optional<PendingAction> getNextAction() {
        List<PendingAction> immediateActions = actionManager.getImmediateItems();
        if (immediateActions.isEmpty()) {
            return Optional.absent();
        }

        int startIndex = 0;
        PendingAction action = immediateActions.get(startIndex);
        // Only the first item is checked. For example, [DEVICE_ADMIN, PERMISSION_GRANT] with the
        // flag set returns PERMISSION_GRANT and clears the flag, so the next call returns
        // DEVICE_ADMIN. A lone ignored DEVICE_ADMIN gives absent.
        if (shouldIgnore(action)) {
            if (immediateActions.size() <= 1) {
                return Optional.absent();
            }

            action = immediateActions.get(1);
        }

        return Optional.of(action);
    }

    private boolean shouldIgnore(PendingAction action) {
        if (action.getType() == PendingActionType.DEVICE_ADMIN && ignoreDeviceAdmin) {
            logger.info("[PendingActionProcessor][shouldIgnore] ignore device admin popup once since already scheduled silently on startup");
            // The skip is one-shot: the flag is reset as soon as it is used.
            setIgnoreDeviceAdmin(false);
            return true;
        }
        return false;
    }

    public void setIgnoreDeviceAdmin(boolean ignoreDeviceAdmin) {
        this.ignoreDeviceAdmin = ignoreDeviceAdmin;
    }
}
