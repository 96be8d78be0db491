package net.quaritor.mobicontrol.contentlibrary;

/**
 * How far the download of one file version has come.
 */
public class DownloadProgress {

    private final long downloadedBytes;
    private final long totalBytes;

    public DownloadProgress(final long downloadedBytes, final long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
