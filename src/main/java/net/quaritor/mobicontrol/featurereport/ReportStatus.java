/*
 * Statuses a feature report can carry, each with the integer code that is stored and sent for it.
 */
package net.quaritor.mobicontrol.featurereport;

public enum ReportStatus {
    REAPPLYING(-2), UNDEFINED(-1), SUCCESS(0), FAILURE(1);

    private final int code;

    ReportStatus(int theCode) {
        code = theCode;
    }

    public static ReportStatus fromCode(int code) {
        for (ReportStatus status : ReportStatus.values()) {
            if (status.getCode() == code) {
                return status;
            }
        }

        // Unknown codes map to UNDEFINED, so fromCode(7) returns UNDEFINED.
        return UNDEFINED;
    }

    public int getCode() {
        return code;
    }
}
