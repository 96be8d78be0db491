package net.quaritor.mobicontrol.license;

/**
 * State of a Knox (KLM) licence, stored and reported by its int code.
 */
public enum KnoxLicenseState {
    NOT_ACTIVATED(0),
    PENDING(1),
    ACTIVE(2),
    FAILED(3),
    TERMINATED(4),
    EXPIRED(5);

    /** Knox status codes of a licence the server ended (terminated, deactivated) or that ran out. */
    private static final int ERROR_LICENSE_TERMINATED = 203;
    private static final int ERROR_LICENSE_DEACTIVATED = 700;
    private static final int ERROR_LICENSE_EXPIRED = 701;

    private final int code;

    KnoxLicenseState(final int code) {
        this.code = code;
    }

    public int asInt() {
        return code;
    }

    /**
     * Codes that match no state read as NOT_ACTIVATED.
     */
    public static KnoxLicenseState fromInt(final int code) {
        for (final KnoxLicenseState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return NOT_ACTIVATED;
    }

    /**
     * The state a failed activation with this Knox error code leaves.
     */
    public static KnoxLicenseState fromErrorCode(final int errorCode) {
        switch (errorCode) {
            case ERROR_LICENSE_TERMINATED:
            case ERROR_LICENSE_DEACTIVATED:
                return TERMINATED;
            case ERROR_LICENSE_EXPIRED:
                return EXPIRED;
            default:
                return FAILED;
        }
    }
}
