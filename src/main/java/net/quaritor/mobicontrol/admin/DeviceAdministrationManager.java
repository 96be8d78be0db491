package net.quaritor.mobicontrol.admin;

/**
 * Tells whether this agent is an active device administrator and removes it.
 */
public interface DeviceAdministrationManager {

    boolean isAdminActive();

    void disableAdmin() throws DeviceAdminException;
}
