/*
 * Builds a debug report zip in the agent's data folder and copies it through the plugin manager
 * into a file opened on the device owner side. requestDebugReport starts the collection
 * asynchronously, with a filter that admits every item and a ReportCopyTask that does the copy.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.mobicontrol.cope.CopePluginManager;
import net.quaritor.mobicontrol.debugreport.DebugReportSender;
import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugReportManager implements DebugReportRequester {
    private static final Logger logger = LoggerFactory.getLogger(DebugReportManager.class);
    /**
     * Prefix of the destination path passed to openPluginDescriptor; the same zip file name
     * follows it.
     */
    private static final String tempPathPrefix = "%tmp%\\"; // NON-NLS

    private final AgentEnvironment storage;
    private final DebugReportSender reportUploader;
    private final CopePluginManager agent;

    @Inject
    public DebugReportManager(
        final AgentEnvironment storage,
        DebugReportSender reportUploader,
        CopePluginManager agent) {

        this.storage = storage;
        this.reportUploader = reportUploader;
        this.agent = agent;

    }

    @Override
    public void requestDebugReport(final boolean platformAuthAllowed) {
        final String debugReportFilePath = storage.getDataPath() + "CopeMCDebugReportManagedProfileAgent.zip";
        // The flag is passed through unchanged, and the copy task reads from the same path the
        // report is written to.
        reportUploader.collectItemsAsync(debugReportFilePath, platformAuthAllowed, DebugReportManager::isAllowed, new ReportCopyTask(debugReportFilePath));
    }

    // every report item is included
    private static boolean isAllowed(DebugReportItem reportItem) throws Exception {
        return true;
    }

    private class ReportCopyTask implements Runnable {
        private final String sourcePath;

        ReportCopyTask(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        /**
         * A failed copy is logged and not rethrown, so the requester gets no sign of it.
         */
        @Override
        public void run() {
            try {
                ParcelFileCopier.copyFileToParcel(agent, sourcePath,tempPathPrefix + "CopeMCDebugReportManagedProfileAgent.zip");
            } catch (IOException e) {
                logger.error("Error coping file", e);
            }
        }
    }
}
