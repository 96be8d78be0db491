/*
 * Two custom permission name strings, for enterprise management and remote control management; the
 * class cannot be instantiated.
 */
package net.quaritor.mobicontrol;

/**
 * Custom permission names.
 */
public final class Permissions {

    public static final String ENTERPRISE_MANAGEMENT_PERMISSION = "net.quaritor.mobicontrol.permission.MDM_USE_ENTERPRISE_MNGT";
    public static final String RC_MANAGEMENT_PERMISSION = "net.quaritor.mobicontrol.permission.MDM_USE_RC_MNGT";

    private Permissions() {
        // utility
    }
}
