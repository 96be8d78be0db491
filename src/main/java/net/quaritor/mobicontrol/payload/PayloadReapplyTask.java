package net.quaritor.mobicontrol.payload;

import net.quaritor.mobicontrol.featurereport.ExecutableAction;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportStatus;

/**
 * Applies a payload again after the agent stopped in the middle of applying it. Its first report
 * is REAPPLYING, so a second interruption is recognised and reported as failed instead.
 */
public class PayloadReapplyTask extends PayloadReportTask {

    public PayloadReapplyTask(final ExecutableAction task, final PayloadDispatcher dispatcher,
                              final PayloadType payloadType, final int payloadId) {
        super(task, dispatcher, payloadType, payloadId);
    }

    @Override
    String sendUndefinedStatus() {
        return reporter.saveReport(statusBuilder()
                .setStatus(ReportStatus.REAPPLYING)
                .build());
    }
}
