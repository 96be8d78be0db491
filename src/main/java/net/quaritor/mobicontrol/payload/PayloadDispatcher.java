package net.quaritor.mobicontrol.payload;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.ExecutableAction;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task takes the {@link AdminTask} form of the passed in
 * {@link ExecutableAction} and adds to the reporting queue. The task associated
 * with {@link ExecutableAction} is going to be run in a background thread via
 * {@link ExecutionPipeline}. This way the command getting called
 * immediately reports completion and does not need to wait for its contained
 * task to finish.
 */
public class PayloadDispatcher {
    private static final Logger log = LoggerFactory
            .getLogger(PayloadDispatcher.class);

    private final AdminContext adminContext;
    private final ExecutionPipeline adminTaskQueue;
    private final ReportManager reporter;

    @Inject
    public PayloadDispatcher(AdminContext context, ExecutionPipeline adminPipeline,
                             ReportManager statusReporter) {
        this.adminContext = context;
        this.adminTaskQueue = adminPipeline;
        this.reporter = statusReporter;
    }

    /**
     * Method that gets called with appropriate report type, and the task
     * associated with this report. This call is asynchronous, so wil return
     * immediately - however the {@link ExecutableAction} will only be run once all
     * others in this queue have completed.
     *
     * @param payloadType The report type this command should execute
     * @param payloadTypeId The id of the payload type this reporting task is
     *            running
     * @param task The protected task that we want to add to the queue
     */
    public void dispatch(final PayloadType payloadType,
                         final int payloadTypeId, final ExecutableAction task) {
        log.debug("PayloadType = {} PayloadTypeId = {}", payloadType, payloadTypeId);

        // The report is built inside the task, so FeatureReport.builderFor runs on the pipeline
        // thread when the task starts, not on the caller's thread.
        final BackgroundTask<Void, MobiControlException> bgTask = new BackgroundTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                // runTaskWithStatus gets both the report and the action. The caller never sees the
                // action's outcome, because dispatch has already returned.
                reporter.runTaskWithStatus(FeatureReport
                        .builderFor(payloadType)
                        .setPayloadTypeId(payloadTypeId).build(), task);
            }
        };
        // The task is wrapped in an AdminTask with the stored context. dispatch returns right
        // after submit, before the action runs.
        adminTaskQueue.submit(
                new AdminTask(bgTask, adminContext));
    }

    /**
     * Exposed so PayloadReportTask and PayloadRecovery report through the same ReportManager this
     * dispatcher uses.
     */
    public ReportManager getReporter() {
        return reporter;
    }
}
