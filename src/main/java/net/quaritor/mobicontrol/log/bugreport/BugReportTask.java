/*
 * Copies a bug report shared through a content URI into the agent's data directory and verifies
 * it. The URI's descriptor is copied to a timestamp-prefixed temp file, which is then moved onto
 * the plain report name beside it. The moved file's SHA-256 is compared with the expected hash.
 * The path is returned only when the hashes match. Invalid input, interruption, a missing
 * descriptor, an exception or a mismatch yields an empty string. Interruption is checked before
 * opening, after opening and after the move, which is how Future.cancel(true) from the manager
 * stops the work.
 */
package net.quaritor.mobicontrol.log.bugreport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.common.base.Optional;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.Callable;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives and processes bug report file descriptor.
 * <p>
 * Performs the following:
 * <p><ul>
 * <li>reads bug report file using file descriptor and writes it to the temp file
 * <li>moves the temp file to the report location
 * <li>computes sha256 hash for the report file
 * <li>compares computed sha256 hash with the expected one and returns the report path if it matches
 * </ul>
 */
class BugReportTask implements Callable {

    private static final Logger logger = LoggerFactory.getLogger(BugReportTask.class);
    /**
     * The empty string is both the failure result of call and the result of computeSha256 when no
     * hash could be made.
     */
    private static final String EMPTY = "";

    private final AgentEnvironment storage;
    private final String fileName;
    private final Pair<Uri, String> source;
    private final UriFileDescriptor descriptorHolder;
    /**
     * The application context is held weakly; if it has been cleared, prepareReport treats that as
     * invalid input and returns EMPTY.
     */
    private final WeakReference<Context> contextRef;

    @Override
    public Object call() throws Exception {
        return createReportPath();
    }

    /**
     * The descriptor holder is closed in {@link BugReportTask#prepareReport(Pair)}.
     */
    BugReportTask(final Context context,
                  final AgentEnvironment storage,
                  final String fileName,
                  final Pair<Uri, String> source,
                  final UriFileDescriptor descriptorHolder) {
        this.storage = storage;
        this.fileName = fileName;
        this.source = source;
        this.descriptorHolder = descriptorHolder;
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Receives a generated bug report to write into a temp file and checks sha256 hash for this file.
     * If the hash matches the expected one, the report is ready for using.
     *
     * @return a full path to the report or an empty string if the report should not be used (cancelled, failed, etc.)
     */
    public String createReportPath() {
        final String reportPath = prepareReport(source);
        logger.debug("Bug report path is {}.", reportPath);

        return reportPath;
    }

    private static boolean isAbsent(final Optional<FileDescriptor> descriptor) {
        return !descriptor.isPresent();
    }

    /**
     * Returns Guava's lowercase hex SHA-256 of the file, or EMPTY if the file is missing or
     * reading fails. Because of this, the expected hash must be lowercase hex to match.
     */
    private static String computeSha256(final File file) {
        String hashString = EMPTY;
        try {
            if (file.exists()) {
                final HashCode hash = Files.hash(file, Hashing.sha256());
                hashString = hash.toString();
            }
        } catch (IOException exp) {
            logger.error("Failed to create sha256 for the file ({}). {}", file.getPath(), exp);
        }
        return hashString;
    }

    /**
     * Missing parent directories and the empty file are created here. Creation failures are only
     * logged; the FileOutputStream opened afterwards then throws, and prepareReport catches that.
     */
    private static File ensureFile(final String filePath) throws IOException {
        final File tempFile = new File(filePath);
        final File dir = tempFile.getParentFile();
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                logger.debug("Temp file's parents are created successfully.");
            } else {
                logger.error("Temp file's parent's creation error.");
            }
        }
        if (!tempFile.exists()) {
            if (tempFile.createNewFile()) {
                logger.debug("Temp file is created successfully.");
            } else {
                logger.error("Temp file is creation error.");
            }
        }
        return tempFile;
    }

    protected boolean areParamsInvalid(final Context context, final Uri uri, final String sha256) {
        return context == null || uri == null || TextUtils.isEmpty(sha256);
    }

    /**
     * Reads the interrupt flag without clearing it, so every later check in the same run still
     * sees the cancellation.
     */
    private static boolean isCancelled() {
        return Thread.currentThread().isInterrupted();
    }

    private static File copyToFile(final FileDescriptor remoteFile, final String destPath) throws IOException {
        final File tempFile = ensureFile(destPath);
        try (FileInputStream remoteStream = new FileInputStream(remoteFile)) {
            try (FileOutputStream receiverStream = new FileOutputStream(destPath)) {
                IoUtils.copy(remoteStream, receiverStream);
            }

            if (tempFile.exists()) {
                logger.debug("Temp file was created successfully.");
            } else {
                logger.debug("Temp file creation failed.");
            }
        }
        return tempFile;
    }

    private File renameReport(final File tempFile) {
        // The target sits in the temp file's directory under fileName. With the path from
        // buildReportPath, <millis>bugreport.log.zip becomes bugreport.log.zip.
        final File reportFile = new File(tempFile.getParent(), fileName);
        // An existing report is deleted first so the moved file is the only one under that name.
        if (reportFile.exists()) {
            FileUris.deleteFile(reportFile);
        }
        try {
            Files.move(tempFile, reportFile);
        } catch (final IOException e) {
            logger.error("Error moving debug bugreport.", e);
        }
        return reportFile;
    }

    private String buildReportPath(final AgentEnvironment storage) {
        // Prefixing the current epoch milliseconds keeps the temp name distinct from the final
        // report name in the same directory.
        return storage.getDataDirectory() + File.separator + new Date().getTime() + fileName;
    }

    private String prepareReport(final Pair<Uri, String> source) {
        final Context context = contextRef.get();
        final Uri uri = source.first;
        final String sha256 = source.second;

        // These checks run before any descriptor is opened, so an invalid or cancelled task
        // touches no files.
        if (areParamsInvalid(context, uri, sha256) || isCancelled()) {
            logger.debug("Params are invalid ({},{}) or task is canceled.", uri, sha256);
            return EMPTY;
        }

        File reportFile = null;
        String reportPath = EMPTY;

        // Putting the field into try-with-resources closes the parcel descriptor on every exit,
        // including the early return below.
        try (UriFileDescriptor descriptorHolder = this.descriptorHolder) {
            final Optional<FileDescriptor> descriptor = descriptorHolder.openDescriptor(context, uri);

            if (isCancelled() || isAbsent(descriptor)) {
                logger.warn("Task is canceled or file descriptor is null ( isPresent = {}).", isAbsent(descriptor));
                return reportPath;
            }

            final File tempFile = copyToFile(descriptor.get(), buildReportPath(storage));

            if (tempFile.exists()) {
                reportFile = renameReport(tempFile);
            } else {
                logger.error("Error during the server ready bug report creation. File doesn't exist.");
            }

            // After cancellation the moved report stays on disk, but its path is not returned.
            if (isCancelled()) {
                logger.debug("The task is canceled and report file is {}", reportFile);
            } else if (reportFile != null && reportFile.exists()) {
                final String reportSha = computeSha256(reportFile);

                // The comparison is case-sensitive against the hex string from computeSha256. A
                // mismatch keeps the file but leaves reportPath empty.
                if (sha256.equals(reportSha)) {
                    reportPath = reportFile.getPath();
                }

                logger.debug(" Bugreport is created.\n Sha256 for server ready bug report is {}.\n Sha256 for device bugreport is {}.",
                        reportSha, sha256);
            } else {
                logger.debug("The report file is null or does not exist({})", reportFile);
            }

            // After a successful move the temp path no longer names a file, so this only matters
            // when the move failed.
            FileUris.deleteFile(tempFile);
        } catch (Exception ex) {
            logger.error("Bug report preparation phase failed with the exception.", ex);
        }

        return reportPath;
    }
}
