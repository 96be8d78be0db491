package net.quaritor.mobicontrol.permission;

/**
 * Told when a watched app permission is granted or revoked.
 */
public interface PermissionObserver {
    void permissionGranted(AppPermission permission);

    void permissionRevoked(AppPermission permission);

    /**
     * False once the observer no longer needs the permission; the handler then stops keeping it
     * enabled for this observer.
     */
    boolean stillNeedsPermission(AppPermission permission);
}
