package net.quaritor.mobicontrol.enterprise.remote;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Gives a runtime permission of a package back to the user's control (grant state "default"), through
 * an active admin of this agent.
 */
public class EnterprisePermissionManager {

    private final Context context;
    private final DevicePolicyManager devicePolicyManager;

    public EnterprisePermissionManager(final Context context) {
        this.context = context;
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * @return false when this agent has no active admin or the state could not be set
     */
    public boolean restorePermission(final String packageName, final String permission) {
        final List<ComponentName> active = devicePolicyManager.getActiveAdmins();
        if (active != null) {
            for (final ComponentName admin : active) {
                if (context.getPackageName().equals(admin.getPackageName())) {
                    return devicePolicyManager.setPermissionGrantState(admin, packageName, permission,
                            DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT);
                }
            }
        }
        return false;
    }
}
