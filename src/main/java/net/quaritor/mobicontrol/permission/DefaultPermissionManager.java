package net.quaritor.mobicontrol.permission;

/**
 * For platforms without these special accesses (before Android 6): the agent holds them from its
 * install, so there is nothing to grant or revoke.
 */
public class DefaultPermissionManager implements NotificationAccessManager {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void enable() {
        // Always held.
    }

    @Override
    public void disable() {
        // Cannot be revoked.
    }

    @Override
    public void requestAccess() {
        // Always held.
    }
}
