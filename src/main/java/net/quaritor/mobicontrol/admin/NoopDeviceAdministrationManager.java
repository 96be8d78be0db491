package net.quaritor.mobicontrol.admin;

/**
 * Device administration while the device runs in direct boot mode: the admin is never
 * reported active and nothing can be removed.
 */
public class NoopDeviceAdministrationManager implements DeviceAdministrationManager {

    @Override
    public boolean isAdminActive() {
        return false;
    }

    @Override
    public void disableAdmin() {
        // nothing to remove in direct boot mode
    }
}
