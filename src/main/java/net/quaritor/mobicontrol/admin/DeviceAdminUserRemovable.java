package net.quaritor.mobicontrol.admin;

/**
 * Whether the user may remove this agent's device administrator.
 */
public interface DeviceAdminUserRemovable {

    boolean isAdminUserRemovable();

    void setAdminRemovable(boolean removable);
}
