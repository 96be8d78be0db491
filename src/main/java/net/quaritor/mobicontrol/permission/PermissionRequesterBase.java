package net.quaritor.mobicontrol.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the agent's own runtime permissions from its manifest and their grant state.
 */
public abstract class PermissionRequesterBase implements PermissionRequester {
    private final Context context;

    protected PermissionRequesterBase(final Context context) {
        this.context = context;
    }

    /**
     * True when the permission is granted already, so the user need not be asked.
     */
    @Override
    public boolean canRequest(final String name) {
        return context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The dangerous (runtime) permissions the manifest requests.
     */
    @Override
    public List<String> getManifestPermissions() throws PermissionCheckException {
        final PackageManager packageManager = context.getPackageManager();
        final List<String> permissions = new ArrayList<>();
        try {
            final PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return permissions;
            }
            for (final String permission : info.requestedPermissions) {
                if (isDangerous(packageManager, permission)) {
                    permissions.add(permission);
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
            throw new PermissionCheckException(e);
        }
        return permissions;
    }

    private static boolean isDangerous(final PackageManager packageManager, final String permission) {
        try {
            final PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
            return info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
