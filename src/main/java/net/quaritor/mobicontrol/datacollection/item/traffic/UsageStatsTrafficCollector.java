/*
 * Traffic collector that, on start, requests usage-stats access and registers itself as a watcher
 * for that permission before running the normal network-based initialization. While started, it
 * reports that it still needs the permission. Grant and revoke callbacks take no action, so
 * collection is driven only by network changes, as in the base class. On stop it removes itself
 * from the watcher registry.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.permission.AppPermission;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PermissionObserver;
import net.quaritor.mobicontrol.datacollection.item.traffic.collector.DeviceTrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkTypeResolver;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficReporter;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.permission.PermissionWatcherRegistry;

/**
 * Traffic collector that requires the usage stats permission.
 */
@AutoRegistered
public class UsageStatsTrafficCollector extends TrafficCollector implements PermissionObserver {
    private final NotificationAccessManager notificationAccessManager;
    private final PermissionWatcherRegistry permissionWatcherRegistry;

    @Inject
    public UsageStatsTrafficCollector(Context context, NetworkTypeResolver networkProvider, MessageBus messageBus,
                                      TrafficReporter snapshotStore, DeviceTrafficCollector trafficStore,
                                      @Named("usage_stats") NotificationAccessManager notificationAccessManager,
                                      @Named("usage_stats") PermissionWatcherRegistry permissionWatcherRegistry) {
        super(context, networkProvider, messageBus, snapshotStore, trafficStore);
        this.notificationAccessManager = notificationAccessManager;
        this.permissionWatcherRegistry = permissionWatcherRegistry;
    }

    @Override
    protected void initialize() {
        // Access is requested and the watcher added before the base class registers its receiver
        // and subscriptions.
        notificationAccessManager.requestAccess();
        permissionWatcherRegistry.addWatcher(this);
        super.initialize();
    }

    @Override
    protected void onStop() {
        permissionWatcherRegistry.removeWatcher(this);
    }

    @Override
    public boolean stillNeedsPermission(AppPermission permission) {
        // Follows the started flag, so it turns false as soon as stop has unsubscribed from
        // messages, before the watcher is removed.
        return isStarted();
    }

    @Override
    public void permissionGranted(AppPermission permission) {
        //do nothing
    }

    @Override
    public void permissionRevoked(AppPermission permission) {
        //do nothing
    }
}
