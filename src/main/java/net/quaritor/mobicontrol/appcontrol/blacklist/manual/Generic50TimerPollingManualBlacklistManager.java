/*
 * Timer-polling blacklist manager that adds handling of the usage stats permission around the
 * superclass start and stop steps. Before starting, it registers itself with the usage_stats
 * watcher registry, requests access and then runs the superclass steps. On stop, it runs the
 * superclass steps first and unregisters last. The grant and revoke callbacks only log, and the
 * registry is told the permission is still needed only while the handler is enabled and holds at
 * least one blocked entry.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.inject.name.Named;

import javax.inject.Inject;

import net.quaritor.mobicontrol.permission.AppPermission;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PermissionObserver;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.permission.PermissionWatcherRegistry;

/**
 * <p>Implementation of {@link ManualBlacklistManager} for blacklisting on Android 5.0 devices.</p>
 *
 * <p>The current activity is polled and compared with the list of allowed/blocked activities.</p>
 *
 * <p>The usage stats permission is required to access the foreground activity.</p>
 */
@AutoRegistered
public class Generic50TimerPollingManualBlacklistManager extends TimerPollingManualBlacklistManager
        implements PermissionObserver {
    /**
     * Only requestAccess is called on this; the usage stats permission is needed to read the
     * foreground activity.
     */
    private final NotificationAccessManager usageStatsPermissionManager;
    /**
     * Same handler instance that is passed to the superclass, kept here for stillNeedsPermission.
     */
    private final ManualBlacklistHandler manualBlacklistHandler;
    private final PermissionWatcherRegistry appOpsPermissionListener;
    private final Logger2 logger;

    @Inject
    public Generic50TimerPollingManualBlacklistManager(
            final ManualBlacklistHandler manualBlacklistHandler,
            final ScheduledTaskHelper scheduledTaskHelper,
            final PollActivitiesTask pollActivitiesTask,
            @Named("usage_stats") final NotificationAccessManager usageStatsPermissionManager,
            @Named("usage_stats") final PermissionWatcherRegistry appOpsPermissionListener,
            final Logger2 logger) {
        super(manualBlacklistHandler, scheduledTaskHelper, pollActivitiesTask, logger);
        this.usageStatsPermissionManager = usageStatsPermissionManager;
        this.manualBlacklistHandler = manualBlacklistHandler;
        this.appOpsPermissionListener = appOpsPermissionListener;
        this.logger = logger;
    }

    @Override
    protected final void doPreStartOperations() {
        // Registration comes before the access request, and because the method is final a subclass
        // cannot change this order.
        appOpsPermissionListener.addWatcher(this);
        usageStatsPermissionManager.requestAccess();
        super.doPreStartOperations();
    }

    @Override
    protected void doPostStopOperations() {
        super.doPostStopOperations();
        appOpsPermissionListener.removeWatcher(this);
    }

    @Override
    public void permissionGranted(final AppPermission permission) {
        logger.debug("[Generic50TimerPollingManualBlacklistManager][permissionGranted] Do nothing");
    }

    @Override
    public void permissionRevoked(final AppPermission permission) {
        logger.debug("[Generic50TimerPollingManualBlacklistManager][permissionRevoked] Do nothing");
    }

    @Override
    public boolean stillNeedsPermission(AppPermission permission) {
        // Example: enabled with an empty blacklist returns false, and disabled with entries also
        // returns false. Only enabled with at least one blocked entry returns true.
        return manualBlacklistIsBlockingApps();
    }

    private boolean manualBlacklistIsBlockingApps() {
        return manualBlacklistHandler.isEnabled() && manualBlacklistHandler.isNotEmpty();
    }
}
