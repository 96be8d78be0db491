package net.quaritor.mobicontrol.permission;

/**
 * Keeps the observers of one app permission.
 */
public interface PermissionWatcherRegistry {
    void addWatcher(PermissionObserver watcher);

    void removeWatcher(PermissionObserver watcher);
}
