package net.quaritor.mobicontrol.upload;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads a report file (debug report, crash log) to the server the agent connects to, under the
 * given name in the server's report folder.
 */
public class ReportUploader {
    private static final Logger LOG = LoggerFactory.getLogger(ReportUploader.class);
    static final String REPORT_FOLDER = "reports/";
    private static final int TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(1);

    private final ConnectionSettings connectionSettings;

    @Inject
    public ReportUploader(final ConnectionSettings connectionSettings) {
        this.connectionSettings = connectionSettings;
    }

    /**
     * @return whether the server took the file; false when the file is missing, no server is
     *         known or the transfer failed
     */
    public boolean upload(final String localPath, final String remoteName) {
        final File file = new File(localPath);
        if (!file.isFile()) {
            LOG.warn("Nothing to upload at {}", localPath);
            return false;
        }
        HttpURLConnection connection = null;
        try {
            final URL url = new URL(new URL(connectionSettings.getConnectionTarget().getUrl()), REPORT_FOLDER + remoteName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                IoUtils.copy(in, out);
            }
            final int status = connection.getResponseCode();
            LOG.debug("Uploaded {} as {}: {}", localPath, remoteName, status);
            return status / 100 == 2;
        } catch (IOException | RuntimeException e) {
            LOG.error("Upload of {} failed", localPath, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
