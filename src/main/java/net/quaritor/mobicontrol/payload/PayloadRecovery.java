/*
 * Static helpers that queue payload work on the admin execution pipeline, each wrapped in an
 * AdminTask with the given context. submitReportingTask queues a PayloadReportTask for an action.
 * recoverUnexpectedState inspects the dispatcher's ReportManager for leftover reports of a payload
 * type and queues either a failure report or a re-apply.
 */
package net.quaritor.mobicontrol.payload;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.featurereport.ExecutableAction;
import net.quaritor.mobicontrol.featurereport.PayloadType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PayloadRecovery {
    private static final Logger log = LoggerFactory.getLogger(PayloadRecovery.class);

    private PayloadRecovery() {
        // Throwing blocks instances even when the private constructor is reached by reflection.
        throw new IllegalStateException("Utility class");
    }

    public static void submitReportingTask(ExecutableAction task, PayloadType payloadType, int payloadId,
                                           AdminContext context, ExecutionPipeline adminTaskQueue, PayloadDispatcher dispatcher) {
        PayloadReportTask reportingTask = new PayloadReportTask(task, dispatcher, payloadType, payloadId);
        adminTaskQueue.submit(new AdminTask(reportingTask, context));
    }

    public static boolean recoverUnexpectedState(ExecutableAction task, PayloadType payloadType, int payloadId, AdminContext context,
                                                 ExecutionPipeline adminTaskQueue, PayloadDispatcher dispatcher) {
        // Reapplying reports are checked before pending ones, so a type already being reapplied is
        // reported as failed instead of being reapplied again.
        if (dispatcher.getReporter().hasReapplyingReports(payloadType)) {
            log.debug("{} seems to be causing an infinite restart loop. Take no action and report as failed.", payloadType);
            adminTaskQueue.submit(new AdminTask(new FailedPayloadReportTask(dispatcher, payloadType, payloadId), context));
        } else if (dispatcher.getReporter().hasPendingReports(payloadType)) {
            log.debug("Device has unexpected state for {} payload. Something must have happened. "
                  + "Perhaps agent restart in the middle of applying? Re-applying payload to fix this.", payloadType);
            adminTaskQueue.submit(new AdminTask(new PayloadReapplyTask(task, dispatcher, payloadType, payloadId), context));
        } else {
            // There are no leftover reports, so nothing is queued.
            return false;
        }
        // True whenever one of the two tasks was queued.
        return true;
    }
}
