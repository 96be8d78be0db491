package net.quaritor.mobicontrol.featurereport;

import java.util.Set;

/**
 * Told by ReportManager when stored reports change.
 */
public interface ReportListener {

    /**
     * Starts a send cycle for the stored reports.
     */
    void scheduleReport();

    /**
     * Removes from the given set the ids already sent and awaiting acknowledgement.
     */
    void excludeReportedIds(Set<String> reportedIds);
}
