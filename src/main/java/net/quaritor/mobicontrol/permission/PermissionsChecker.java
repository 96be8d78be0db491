package net.quaritor.mobicontrol.permission;

/**
 * Interface allows to check if permissions is granted.
 */
public interface PermissionsChecker {


    /**
     * Takes any number of permission names in one call.
     */
    boolean arePermissionsGranted(String... permission);
}
