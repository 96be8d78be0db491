package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

/**
 * Device administration while the device runs in direct boot mode: the platform still tells
 * whether the agent's admin is active (so admin tasks such as a passcode reset run), but nothing
 * can be removed.
 */
public class NoopDeviceAdministrationManager extends DevicePolicyAdministrationManager {

    @Inject
    public NoopDeviceAdministrationManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        super(devicePolicyManager, admin);
    }

    @Override
    public void disableAdmin() {
        // nothing to remove in direct boot mode
    }
}
