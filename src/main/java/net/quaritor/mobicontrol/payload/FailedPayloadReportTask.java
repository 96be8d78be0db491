package net.quaritor.mobicontrol.payload;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportStatus;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;

/**
 * Reports a payload as failed without applying it: used when an earlier re-apply of it never
 * finished, so applying again would repeat a restart loop.
 */
public class FailedPayloadReportTask extends BackgroundTask<Void, MobiControlException> {
    private final ReportManager reporter;
    private final PayloadType payloadType;
    private final int payloadId;

    public FailedPayloadReportTask(final PayloadDispatcher dispatcher, final PayloadType payloadType, final int payloadId) {
        this.reporter = dispatcher.getReporter();
        this.payloadType = payloadType;
        this.payloadId = payloadId;
    }

    @Override
    protected void executeInternal() {
        reporter.deletePendingReports(payloadType);
        reporter.saveReport(FeatureReport.builderFor(payloadType)
                .setPayloadTypeId(payloadId)
                .setStatus(ReportStatus.FAILURE)
                .build());
        reporter.notifyReportsChanged();
    }
}
