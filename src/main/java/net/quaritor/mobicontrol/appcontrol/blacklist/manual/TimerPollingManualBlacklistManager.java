/*
 * Turns a pair of blocked and allowed package collections into a running enforcement loop. A
 * non-empty blocked collection enables the handler, loads both lists into it and schedules the
 * injected polling task through the helper. An empty blocked collection disables the handler and
 * kills the task. doPreStartOperations and doPostStopOperations are empty hooks that subclasses
 * can override to act around start and stop.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import java.util.Collection;

import javax.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;

/**
 * The implementation of {@link ManualBlacklistManager} that uses the foreground activity polling to perform the blacklist enforcement.
 */
public class TimerPollingManualBlacklistManager implements ManualBlacklistManager {

    /**
     * Used as the fixed delay between polls, so it gives at most about three polls a second.
     */
    public static final int POLL_PERIOD_MILLIS = 333;

    private final ManualBlacklistHandler manualBlacklistHandler;
    private final ScheduledTaskHelper scheduledTaskHelper;
    private final PollActivitiesTask task;
    private final Logger2 logger;

    @Inject
    public TimerPollingManualBlacklistManager(
            final ManualBlacklistHandler manualBlacklistHandler,
            final ScheduledTaskHelper scheduledTaskHelper,
            final PollActivitiesTask pollActivitiesTask,
            final Logger2 logger) {

        this.manualBlacklistHandler = manualBlacklistHandler;
        this.scheduledTaskHelper = scheduledTaskHelper;
        this.task = pollActivitiesTask;
        this.logger = logger;

    }

    @Override
    public synchronized void applyBlacklistSettings(final Collection<String> blackListedApps, final Collection<String> allowedApps) {
        // Emptiness of the blocked collection alone decides, so a non-empty allowed list with no
        // blocked apps still stops polling.
        if (blackListedApps.isEmpty()) {
            logger.debug("[TimerPollingManualBlacklistManager][applyBlacklistSettings] stopped");
            stop();
        } else {
            logger.debug("[TimerPollingManualBlacklistManager][applyBlacklistSettings] started");
            start(blackListedApps, allowedApps);
        }

    }

    private void start(final Collection<String> blackListedApps, final Collection<String> allowedApps) {
        logger.debug("[TimerPollingManualBlacklistManager][start] - begin");

        logger.debug("[TimerPollingManualBlacklistManager][start] Blocked pkgs: %s", Joiner2.on(",").join(blackListedApps));

        // The handler is enabled and loaded before scheduling because the helper runs the task
        // immediately with delay 0, and that first run must see the new lists.
        manualBlacklistHandler.setEnabled(true);
        // set the black listed applications
        manualBlacklistHandler.setBlacklist(blackListedApps);
        // set the white listed apps
        manualBlacklistHandler.setAllowedLockdownActivities(allowedApps);

        doPreStartOperations();

        // When polling is already running, the helper cancels the old future and schedules again,
        // so repeated starts replace the schedule instead of adding one.
        scheduledTaskHelper.scheduleTask(task, POLL_PERIOD_MILLIS);
        logger.debug("[TimerPollingManualBlacklistManager][start] - end");
    }

    private synchronized void stop() {
        logger.debug("[TimerPollingManualBlacklistManager][stop] - begin");

        // The stop hook runs first, while the handler is still enabled and the task still
        // scheduled.
        doPostStopOperations();

        manualBlacklistHandler.setEnabled(false);
        scheduledTaskHelper.killTask();
        logger.debug("[TimerPollingManualBlacklistManager][stop] - end");
    }

    protected void doPreStartOperations() {
        // Nothing to be done here by default
        // can be overridden
    }

    protected void doPostStopOperations() {
        // Nothing to be done here by default
        // can be overridden
    }

}
