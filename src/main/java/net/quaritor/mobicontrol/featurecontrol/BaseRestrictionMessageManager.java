package net.quaritor.mobicontrol.featurecontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Adds and clears user restrictions through the device admin.
 */
public class BaseRestrictionMessageManager implements RestrictionMessageManager {

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;

    public BaseRestrictionMessageManager(@Admin final ComponentName adminComponent, final DevicePolicyManager devicePolicyManager) {
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public void addRestriction(final String key) {
        devicePolicyManager.addUserRestriction(adminComponent, key);
    }

    @Override
    public void removeRestriction(final String key) {
        devicePolicyManager.clearUserRestriction(adminComponent, key);
    }
}
