/*
 * Sender that mirrors each debug report status to the COPE profile owner client, in addition to
 * the local message bus. Collection, zipping and upload are inherited unchanged. Only the two
 * notification hooks that sendReport calls are overridden.
 */
package net.quaritor.mobicontrol.debugreport;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.afw.cope.CopeProfileOwnerClient;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.upload.ReportUploader;

import java.util.Set;
import java.util.concurrent.ExecutorService;

public class DebugReportCopeDeviceSender extends BaseDebugReportSender {

  private final CopeProfileOwnerClient copeManager;

  @Inject
  DebugReportCopeDeviceSender(
      Context context,
      AgentEnvironment environment,
      EnrollmentManager enrollmentManager,
      ConnectionSettings commClient,
      @BackgroundExecutor ExecutorService executor,
      ReportUploader uploader,
      MessageBus eventBus,
      Set<DebugReportItem> allItems, @DebugReportItems Set<DebugReportItem> reportItems,
      CopeProfileOwnerClient copeManager
  ) {
    super(context, environment, enrollmentManager, commClient, executor, uploader, eventBus, allItems, reportItems);
    this.copeManager = copeManager;
  }

  @Override
  void notifySending() {
    super.notifySending();
    // Same action string and REPORT_SENDING status as the bus message, so both receivers get an
    // identical notification.
    copeManager.sendMessage(Message2.create("net.quaritor.mobicontrol.send.debug.report",
        ReportStatus.REPORT_SENDING.toString()
    ));
  }

  @Override
  void notifyResult(boolean uploadResult){
    super.notifyResult(uploadResult);
    // Derived the same way as the base class: true gives REPORT_SENT, false gives REPORT_FAILED.
    String status = uploadResult ? ReportStatus.REPORT_SENT.toString() : ReportStatus.REPORT_FAILED.toString();
    copeManager.sendMessage(Message2.create("net.quaritor.mobicontrol.send.debug.report", status));
  }
}
