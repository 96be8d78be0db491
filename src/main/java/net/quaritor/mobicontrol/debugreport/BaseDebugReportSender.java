/*
 * Builds a debug report zip from injected report items and then either uploads it or leaves it at
 * a path the caller chose. sendReportAsync and collectItemsAsync both hand work to the background
 * executor, and both reach collectItems. collectItems merges and filters the item sets, has each
 * item collect its files, zips them with the data directory as root, then has each item clean up.
 * sendReport wraps this with bus status messages before and after the upload. It names the upload
 * from site, timestamp and device id, and deletes the local zip whether the upload succeeds, fails
 * or throws.
 */
package net.quaritor.mobicontrol.debugreport;

import android.content.Context;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.upload.ReportUploader;
import net.quaritor.mobicontrol.util.HttpDates;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDebugReportSender implements DebugReportSender {
    private static final Logger LOG = LoggerFactory.getLogger(BaseDebugReportSender.class);

    private final EnrollmentManager enrollmentManager;
    private final ConnectionSettings connectionSettings;
    private final ExecutorService executor;
    private final ReportUploader uploader;
    private final MessageBus eventBus;
    /**
     * Unqualified item set; only added to a report when keys are not attached.
     */
    private final Set<DebugReportItem> allItems;
    /**
     * Set qualified with DebugReportItems; it is the starting point of every collection.
     */
    private final Set<DebugReportItem> reportItems;
    private final String reportPrefix;
    private final String reportName;

    @Inject
    BaseDebugReportSender(
            Context context,
            AgentEnvironment environment,
            EnrollmentManager enrollmentManager,
            ConnectionSettings connectionSettings,
            @BackgroundExecutor ExecutorService executor,
            ReportUploader uploader,
            MessageBus eventBus,
            Set<DebugReportItem> allItems,
            @DebugReportItems Set<DebugReportItem> reportItems) {

        this.enrollmentManager = enrollmentManager;
        this.connectionSettings = connectionSettings;
        this.executor = executor;
        this.uploader = uploader;
        this.eventBus = eventBus;
        this.allItems = allItems;
        this.reportItems = reportItems;
        this.reportPrefix = environment.getDataDirectory();
        this.reportName = context.getString(R.string.agent_debug_report);
    }

    private void collectItems(
            final String zipFileName,
            final boolean attachKeys,
            Predicate<DebugReportItem> filter) {

        // A HashSet copy, so the injected sets stay unchanged and an item present in both sets is
        // collected once. With attachKeys true only reportItems are candidates; with false,
        // allItems join them.
        final Set<DebugReportItem> candidates = new HashSet<>(reportItems);

        if (!attachKeys) {
            candidates.addAll(allItems);
        }

        final List<DebugReportItem> items = Observable.fromIterable(candidates)
                .filter(filter)
                .toList()
                .blockingGet();

        // Each item receives the attachKeys flag before collect, so it can decide what to write.
        for (final DebugReportItem item : items) {
            item.setAttachKeys(attachKeys);
            item.collect();
        }

        // Zipping happens after every item has collected and before any cleanup, because cleanup
        // may delete the files the zip reads from.
        writeZip(reportPrefix, zipFileName, items);

        for (final DebugReportItem item : items) {
            item.cleanup();
        }
    }

    /**
     * Missing device id or site name becomes an empty string rather than failing. Example:
     * connected, site "Main Site", device "ab-12" gives "debug_Main_Site_<timestamp>_ab_12.zip",
     * with the timestamp's spaces, hyphens and colons also turned into underscores. When not
     * connected, the name starts with "_".
     */
    private String buildZipName() {
        final String timestamp = HttpDates.format(new Date());

        final String deviceId;
        final Optional<String> storedDeviceId = connectionSettings.getDeviceId();
        if (storedDeviceId.isPresent()) {
            deviceId = storedDeviceId.get();
        } else {
            deviceId = "";
        }

        final String siteName;

        final Optional<String> storedSiteName = connectionSettings.getSiteName();
        if (storedSiteName.isPresent()) {
            siteName = storedSiteName.get();
        } else {
            siteName = "";
        }

        return String.format("%s_%s_%s_%s.zip",
                enrollmentManager.isCommConnected() ? "debug" : "",
                siteName,
                timestamp,
                deviceId).replace(' ', '_').replace('-', '_').replace(':', '_');
    }

    /**
     * A missing or unwritable zip path is logged, not rethrown. The writer is closed on every
     * path, and closing the zip stream is what finishes the archive.
     */
    private static void writeZip(
            String itemsRoot,
            String zipName,
            Iterable<DebugReportItem> items) {
        ZipWriter writer = null;

        try {
            writer = ZipWriter.open(zipName);
            writer.addItems(itemsRoot, items);
        } catch (FileNotFoundException e) {
            LOG.error("file [{}] not found", zipName, e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * destinationFolder is passed straight through as the zip file path. The callback runs on the
     * executor thread only after collection returns; if collection throws, the callback is not
     * run.
     */
    @Override
    public void collectItemsAsync(final String destinationFolder,
            final boolean attachKeys,
            final Predicate<DebugReportItem> filter,
            final Runnable callback) {

        executor.submit(() -> collectItemsThenRun(destinationFolder, attachKeys, filter, callback));
    }

    private void collectItemsThenRun(final String destinationFolder,
            final boolean attachKeys,
            Predicate<DebugReportItem> filter,
            Runnable callback) {

        collectItems(destinationFolder, attachKeys, filter);

        callback.run();
    }

    @Override
    public void sendReportAsync() {
       executor.submit(this::sendReport);
    }

    @Override
    public Set<String> getItemNames() {
        // Union of item names from both sets; equal names collapse into one entry.
        Set<String> itemNames = new HashSet<>(reportItems.size() + allItems.size());
        itemNames.addAll(Observable.fromIterable(reportItems)
            .map(DebugReportItem::getName)
            .toList()
            .blockingGet());
        itemNames.addAll(Observable.fromIterable(allItems)
            .map(DebugReportItem::getName)
            .toList()
            .blockingGet());
        return itemNames;
    }

    /**
     * The zip path joins the data directory and the report name by plain concatenation, so the
     * directory string must end with a separator.
     */
    private void sendReport() {
        notifySending();

        final String zipFileName = reportPrefix + reportName + ".zip";

        boolean uploadResult;

        try {
            // Full report: attachKeys false pulls in both sets, and acceptItem lets every item
            // through.
            collectItems(zipFileName, false, BaseDebugReportSender::acceptItem);

            final String uploadName = buildZipName();
            uploadResult = this.uploader.upload(zipFileName, uploadName);
        } catch (Throwable e){
            notifyResult(false);
            if (!new File(zipFileName).delete()) {
                LOG.warn("Failed to delete {}", zipFileName);
            }
            throw e;
        }

        // Normal path: the uploader's boolean picks REPORT_SENT or REPORT_FAILED, and the local
        // zip is then removed.
        notifyResult(uploadResult);
        if (!new File(zipFileName).delete()) {
            LOG.warn("Failed to delete {}", zipFileName);
        }
    }

    /**
     * Package-private hook that subclasses override to send the same status elsewhere as well.
     */
    void notifySending() {
        eventBus.post(Message2.create("net.quaritor.mobicontrol.send.debug.report", ReportStatus.REPORT_SENDING.toString()));
    }

    void notifyResult(boolean successfully) {
        eventBus.post(Message2.create("net.quaritor.mobicontrol.send.debug.report",
            successfully ?
                ReportStatus.REPORT_SENT.toString() :
                ReportStatus.REPORT_FAILED.toString()
        ));
    }

    // A full report accepts every item.
    private static boolean acceptItem(DebugReportItem item) throws Exception {
        return true;
    }
}
