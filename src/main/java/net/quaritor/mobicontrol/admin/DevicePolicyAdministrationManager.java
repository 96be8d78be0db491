package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

/**
 * Asks the platform's device policy manager about this agent's device administrator.
 */
public class DevicePolicyAdministrationManager implements DeviceAdministrationManager {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public DevicePolicyAdministrationManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    @Override
    public boolean isAdminActive() {
        return devicePolicyManager.isAdminActive(admin);
    }

    @Override
    public void disableAdmin() throws DeviceAdminException {
        try {
            devicePolicyManager.removeActiveAdmin(admin);
        } catch (SecurityException e) {
            throw new DeviceAdminException(e);
        }
    }
}
