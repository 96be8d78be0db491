package net.quaritor.mobicontrol.permission;

import java.util.List;

/**
 * Interface define the way how to manage permission state and do some useful stuff related to it.
 */
public interface PermissionManager {


    /**
     * Check if we can do something about requesting permissions.
     *
     * @return List of permission that caller can request.
     */
    List<String> getRequestablePermissions();

    /**
     * Check if the permission does not need to be requested from user.
     *
     * @param name The permission name
     * @return True if there is no need to ask user to grant the permission.
     */
    boolean canRequest(String name);


    /**
     * Try to silently grant permissions.
     *
     * @param permissions List of permissions to silently grant.
     * @return True if permissions are granted now, false otherwise.
     */
    boolean silentGrant(List<String> permissions);


    /**
     * Get permissions the application requires.
     *
     * @return The list of permissions application requires.
     * @throws PermissionCheckException In case of unexpected errors.
     */
    List<String> getManifestPermissions() throws PermissionCheckException;

    /**
     * Reset the state.
     */
    void reset();

}
