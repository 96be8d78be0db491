package net.quaritor.mobicontrol.payload;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.ExecutableAction;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task takes the {@link ExecutableAction} and adds its state to changes to the reporting queue. The task associated
 * with {@link ExecutableAction} is going to be run in a background thread. This way the command getting called
 * immediately reports completion and does not need to wait for its contained
 * task to finish.
 */
public class PayloadReportTask extends BackgroundTask<Void, MobiControlException> {
    private static final Logger log = LoggerFactory
            .getLogger(PayloadReportTask.class);

    private final ExecutableAction task;
    private final PayloadType payloadType;
    private final int payloadId;
    final ReportManager reporter;

    /**
     * Constructure of {@link PayloadReportTask} that takes the {@link ExecutableAction} class
     */
    public PayloadReportTask(ExecutableAction task, PayloadDispatcher dispatcher, PayloadType payloadType, int payloadId) {
        this.task = task;
        this.payloadType = payloadType;
        this.payloadId = payloadId;
        this.reporter = dispatcher.getReporter();
    }

    /**
     * An UNDEFINED report is saved before the action runs, then a SUCCESS or FAILURE report
     * follows with the same param.
     */
    @Override
    protected void executeInternal() {
        // The value saveReport returns for the UNDEFINED report becomes the param of the final
        // report.
        final String param = sendUndefinedStatus();
        try {
            task.run();
            reporter.saveReport(statusBuilder().setParam(param)
                    .setStatus(ReportStatus.SUCCESS).build());
        } catch (final MobiControlException exception) {
            log.error(
                    "exception in post reporting task type={} id={}", payloadType, payloadId,
                    exception);
            reporter.saveReport(statusBuilder().setParam(param)
                    .setStatus(ReportStatus.FAILURE).build());
        } finally {
            // Runs on every exit, including exceptions not caught above. It drops pending reports
            // for the whole payload type, not only this id. If such an exception escapes, only the
            // UNDEFINED report is saved.
            reporter.deletePendingReports(payloadType);
            reporter.notifyReportsChanged();
        }
    }

    String sendUndefinedStatus() {
        // save UNDEFINED status first
        return reporter.saveReport(statusBuilder()
                .setStatus(ReportStatus.UNDEFINED)
                .build());
    }

    FeatureReport.FeatureReportBuilder statusBuilder() {
        return FeatureReport.builderFor(payloadType)
                .setPayloadTypeId(payloadId);
    }
}
