/*
 * Status values for debug report progress, with lookups by name or by ordinal that return absent
 * instead of throwing.
 */
package net.quaritor.mobicontrol.debugreport;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

public enum ReportStatus {

    REPORT_SENDING,
    REPORT_SENT,
    REPORT_FAILED
    ;

    public static Optional<ReportStatus> forName(String name) {
        return EnumUtils.fromName(ReportStatus.class, name);
    }

    public static Optional<ReportStatus> from(int index) {
        // Ordinal lookup with bounds check: 0 gives REPORT_SENDING, 2 gives REPORT_FAILED, and -1
        // or 3 give absent.
        return  -1 < index && index < ReportStatus.values().length ? Optional.of(ReportStatus.values()[index]) : Optional.<ReportStatus>absent();
    }
}
