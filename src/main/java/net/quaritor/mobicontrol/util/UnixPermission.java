package net.quaritor.mobicontrol.util;

/**
 * Unix file modes: U = owner, G = group, O = others; R, W, X = read, write, execute.
 */
public enum UnixPermission {
    RWU_RWG(0660),
    RWU_RWG_RO(0664),
    RWXU_RWXG_RXO(0775),
    RWXU_RXG_XO(0751);

    private final int permission;

    UnixPermission(final int permission) {
        this.permission = permission;
    }

    /**
     * The mode bits, e.g. 0660 for RWU_RWG.
     */
    public int getPermission() {
        return permission;
    }
}
