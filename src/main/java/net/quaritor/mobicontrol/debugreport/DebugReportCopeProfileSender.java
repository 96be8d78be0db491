/*
 * Sender for the COPE managed profile side. Instead of building and uploading a report itself, it
 * forwards the send request to the device owner agent service. collectItemsAsync and getItemNames
 * stay as inherited.
 */
package net.quaritor.mobicontrol.debugreport;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.upload.ReportUploader;

public class DebugReportCopeProfileSender extends BaseDebugReportSender {

  private final DeviceOwnerAgentService deviceOwner;

  @Inject
  DebugReportCopeProfileSender(
      Context context,
      AgentEnvironment environment,
      EnrollmentManager enrollmentManager,
      ConnectionSettings commClient,
      @BackgroundExecutor ExecutorService executor,
      ReportUploader uploader,
      MessageBus eventBus,
      Set<DebugReportItem> allItems, @DebugReportItems Set<DebugReportItem> reportItems,
      DeviceOwnerAgentService deviceOwner
  ) {
    super(context, environment, enrollmentManager, commClient, executor, uploader, eventBus, allItems, reportItems);
    this.deviceOwner = deviceOwner;
  }

  @Override
  public void sendReportAsync() {
    // Replaces the base executor submission entirely, so this call produces no local zip, upload
    // or status message here.
    deviceOwner.sendDebugReport();
  }
}
