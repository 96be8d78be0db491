package net.quaritor.mobicontrol.featurereport;

/**
 * Sending state of a stored report: PENDING while its feature status is still UNDEFINED or REAPPLYING (the
 * payload is being applied), READY_TO_SEND once the outcome is known.
 */
public enum SendState {
    PENDING(0), READY_TO_SEND(1);

    private final int code;

    SendState(final int code) {
        this.code = code;
    }

    /**
     * Unknown codes map to PENDING.
     */
    public static SendState fromCode(final int code) {
        for (final SendState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return PENDING;
    }

    public static SendState forStatus(final ReportStatus status) {
        return status == ReportStatus.UNDEFINED || status == ReportStatus.REAPPLYING ? PENDING : READY_TO_SEND;
    }

    public int getCode() {
        return code;
    }
}
