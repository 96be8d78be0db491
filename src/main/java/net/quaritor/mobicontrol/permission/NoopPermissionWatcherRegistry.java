/*
 * Watcher registry that accepts add and remove calls, logs each at debug level and stores no
 * watchers, so observers registered here are never notified by it.
 */
package net.quaritor.mobicontrol.permission;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class NoopPermissionWatcherRegistry implements PermissionWatcherRegistry {

    private final Logger2 logger;


    @Inject
    public NoopPermissionWatcherRegistry(final Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public void addWatcher(final PermissionObserver watcher) {
        logger.debug("[NoopAppsPermissionListener][addWatcher] don't need this. just return");
    }

    @Override
    public void removeWatcher(final PermissionObserver watcher) {
        logger.debug("[NoopAppsPermissionListener][removeWatcher] don't need this. just return");
    }
}
