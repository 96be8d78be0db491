package net.quaritor.mobicontrol.license;

/**
 * State of a Samsung ELM licence, stored and reported by its int code.
 */
public enum LicenseState {
    NOT_ACTIVATED(0),
    PENDING(1),
    ACTIVE(2),
    FAILED_TEMPORARY(3),
    FAILED_PERMANENT(4),
    REVOKED(5),
    DECLINED(6),
    FAILED_OPTIONAL(7);

    private final int code;

    LicenseState(final int code) {
        this.code = code;
    }

    public int asInt() {
        return code;
    }

    /**
     * Codes that match no state read as NOT_ACTIVATED.
     */
    public static LicenseState fromInt(final int code) {
        for (final LicenseState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return NOT_ACTIVATED;
    }
}
