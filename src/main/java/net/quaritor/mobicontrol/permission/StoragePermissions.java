/*
 * Holds the external-storage write permission name as a constant; the class cannot be
 * instantiated.
 */
package net.quaritor.mobicontrol.permission;

/**
 * Storage permission keys.
 */
public final class StoragePermissions {

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private StoragePermissions() {
    }
}
