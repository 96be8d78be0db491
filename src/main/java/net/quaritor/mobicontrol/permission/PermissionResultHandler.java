package net.quaritor.mobicontrol.permission;

import java.util.List;

/**
 * Interface allows to get acknowledgement result from request permission operation.
 */
public interface PermissionResultHandler {

    /**
     * The two arrays are parallel, as in the platform's permission result callback.
     */
    List<String> getDeniedPermissions(String[] permissions, int[] grantResults);
}
