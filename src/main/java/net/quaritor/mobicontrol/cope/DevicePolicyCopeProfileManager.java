/*
 * CopeProfileManager implementation backed by DevicePolicyManager, acting for the injected admin
 * component. It sets a single affiliation ID and removes the first user that the admin's
 * device-admin binding targets. The managed-device cope module binds it in place of the base
 * unsupported manager.
 */
package net.quaritor.mobicontrol.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserHandle;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is an implementation of the {@link CopeProfileManager} interface.
 */
public class DevicePolicyCopeProfileManager implements CopeProfileManager {
    private static final Logger logger = LoggerFactory.getLogger(DevicePolicyCopeProfileManager.class);

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public DevicePolicyCopeProfileManager(@Admin ComponentName adminComponent, DevicePolicyManager devicePolicyManager) {
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public void setAffiliationId(String affiliationId) {
        // Passes a one-element set, so the admin's affiliation IDs become exactly this one ID.
        devicePolicyManager.setAffiliationIds(adminComponent, Collections.singleton(affiliationId));
    }

    @Override
    public void removeProfile() {
        List<UserHandle> userHandles = devicePolicyManager.getBindDeviceAdminTargetUsers(adminComponent);
        // With no target users, it only logs and returns, and the caller gets no error.
        if (userHandles.isEmpty()) {
            logger.error("There is no profile to delete!");
            return;
        }

        // Only the first target user is removed, even if several are returned.
        UserHandle currentProfile = userHandles.get(0);
        logger.info("Removing user: {}", currentProfile);
        // Any exception from removeUser is caught and logged, so removeProfile never throws from
        // the removal call.
        try {
            devicePolicyManager.removeUser(adminComponent, currentProfile);
        } catch(Exception ex) {
            logger.error("Failed to remove user: {}", currentProfile, ex);
        }
    }
}
