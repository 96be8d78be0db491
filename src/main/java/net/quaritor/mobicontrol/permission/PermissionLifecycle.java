/*
 * Two-call contract to start and stop watching permission state, bound to
 * DefaultPermissionLifecycle.
 */
package net.quaritor.mobicontrol.permission;

public interface PermissionLifecycle {
    void startWatching();

    void stopWatching();

}
