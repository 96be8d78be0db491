package net.quaritor.mobicontrol.admin;

/**
 * What the agent does on the device administrator callbacks.
 */
public interface DeviceAdminHelper {
    void handleAdminActivation();

    void handleAdminSilentActivation();

    void handleAdminDeactivation();

    void handleAdminDisableRequested();

    void handleAdminPasswordChanged();

    void handleDeviceAdminAddActivityNotFound();
}
