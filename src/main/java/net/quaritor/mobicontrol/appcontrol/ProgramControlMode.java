package net.quaritor.mobicontrol.appcontrol;

/**
 * Mode of a container's application list: the listed applications are blocked (BLACKLIST), or
 * only they may run (WHITELIST).
 */
public enum ProgramControlMode {
    NONE(0), BLACKLIST(1), WHITELIST(2);

    private final int code;

    ProgramControlMode(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes map to NONE.
     */
    public static ProgramControlMode fromCode(final int code) {
        for (final ProgramControlMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return NONE;
    }
}
