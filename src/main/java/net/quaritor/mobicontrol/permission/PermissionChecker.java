package net.quaritor.mobicontrol.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * {@link PermissionsChecker} asking the platform whether the agent holds the permissions.
 */
public class PermissionChecker implements PermissionsChecker {

    private final Context context;

    public PermissionChecker(final Context context) {
        this.context = context;
    }

    @Override
    public boolean arePermissionsGranted(final String... permissions) {
        for (final String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
