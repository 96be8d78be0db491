package net.quaritor.mobicontrol.log.bugreport;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import com.google.inject.Inject;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests device bug reports through the device policy API and keeps at most one retrieval task
 * pending.
 */
public class BugReportManager {

    private static final Logger logger = LoggerFactory.getLogger(BugReportManager.class);

    public static final String BUG_REPORT_FILE_NAME = "bugreport.log.zip";

    private final AgentEnvironment storage;
    private final Context context;
    private final ComponentName adminComponent;
    private final DevicePolicyManager policyManager;
    private final ExecutorService executor;

    /**
     * Holds only the newest retrieval task. startBugReport replaces it, and cancelPending clears
     * it.
     */
    private Optional<Future<String>> pendingTask = Optional.empty();

    /**
     * Provides the absolute path to the report file.
     */
    private static String reportFilePath(final AgentEnvironment storage) {
        // For example, data directory "/d" gives "/d/bugreport.log.zip". This is the same path
        // BugReportTask renames its result to, so deletions here remove that report.
        return storage.getDataDirectory() + File.separator + BUG_REPORT_FILE_NAME;
    }

    @Inject
    BugReportManager(final AgentEnvironment storage,
                     final Context context,
                     final DevicePolicyManager policyManager,
                     @Admin final ComponentName adminComponent,
                     @BackgroundExecutor final ExecutorService executor) {
        this.storage = storage;
        this.context = context;
        this.adminComponent = adminComponent;
        this.policyManager = policyManager;
        this.executor = executor;
    }

    /**
     * Requests for a new bug report.
     * <p>
     * If a bug report already in progress this call wont trigger a new one until the active one is done.
     */
    public void requestBugReport() {
        try {
            // requestBugreport returns false while another report is active. In that case the
            // stored report is kept, because it is deleted only once a new request is accepted.
            if (policyManager.requestBugreport(adminComponent)) {
                deleteReportFile();
            } else {
                logger.error("Request bug report wasn't triggered because a previous bug report operation is still active.");
            }
        } catch (SecurityException ex) {
            logger.error("Security exception occurred during the bug report request.", ex);
        }
    }

    /**
     * Starts a task that retrieves and stores the bug report from the incoming file descriptor.
     *
     * @param bugReportUri a uri of the bug report file
     * @param sha256       a hash value for bug report file
     */
    public void startBugReport(final Uri bugReportUri, final String sha256) {
        // Cancel before submitting so only the newest URI is copied. A second share while one is
        // running aborts the first.
        cancelPending();
        this.pendingTask = Optional.ofNullable(executor.submit(createTask(bugReportUri, sha256)));
    }

    /**
     * Cancels bug report creation.
     */
    public void cancelBugReport() {
        cancelPending();
        deleteReportFile();
        logger.info("Bug report creation is canceled.");
    }

    /**
     * Deletes the previous bug reports.
     */
    public void onReportUnavailable() {
        deleteReportFile();
        logger.info("The bug report has been created but is no longer available for collection.");
    }

    /**
     * Deletes the previous bug report.
     */
    public void onReportFailed() {
        deleteReportFile();
        logger.info("The bug report completion failed.");
    }

    private BugReportTask createTask(final Uri bugReportUri, final String sha256) {
        return new BugReportTask(context, storage, BUG_REPORT_FILE_NAME, new Pair<>(bugReportUri, sha256), new UriFileDescriptor());
    }

    private void cancelPending() {
        if (pendingTask.isPresent()) {
            // Interrupts the worker. BugReportTask checks the interrupt flag only between its
            // steps, not during the copy.
            pendingTask.get().cancel(true);
            pendingTask = Optional.empty();
        }
    }

    private void deleteReportFile() {
        // delete() also returns false when no file exists, so the error line does not alone mean a
        // stale report remains.
        if (new File(reportFilePath(storage)).delete()) {
            logger.info("Previous bug report file is deleted successfully.");
        } else {
            logger.error("Previous bug report file is still available.");
        }
    }
}
