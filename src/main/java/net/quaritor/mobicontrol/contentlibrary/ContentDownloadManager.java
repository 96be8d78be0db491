package net.quaritor.mobicontrol.contentlibrary;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the file versions queued for download and how far each transfer has come, so list rows
 * and the details screen can show a progress bar.
 */
public class ContentDownloadManager {

    private final Map<String, DownloadProgress> downloads = new HashMap<>();

    private static String keyOf(final int fileId, final int version) {
        return fileId + "/" + version;
    }

    /** Queues a file version; its progress starts at no bytes. */
    public synchronized void enqueue(final ContentInfoItem item) {
        final String key = keyOf(item.getId(), item.getVersion());
        if (!downloads.containsKey(key)) {
            downloads.put(key, new DownloadProgress(0, item.getServerSize()));
        }
    }

    public synchronized boolean isQueued(final ContentInfoItem item) {
        return downloads.containsKey(keyOf(item.getId(), item.getVersion()));
    }

    public synchronized void updateProgress(final int fileId, final int version, final long downloadedBytes,
                                            final long totalBytes) {
        downloads.put(keyOf(fileId, version), new DownloadProgress(downloadedBytes, totalBytes));
    }

    /** Ends tracking of a transfer, finished or failed. */
    public synchronized void finish(final int fileId, final int version) {
        downloads.remove(keyOf(fileId, version));
    }

    /** Absent when the version is not queued or downloading. */
    public synchronized Optional<DownloadProgress> getProgress(final int fileId, final int version) {
        return Optional.fromNullable(downloads.get(keyOf(fileId, version)));
    }
}
