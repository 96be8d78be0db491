package net.quaritor.mobicontrol.hardware;

/**
 * Total and available bytes of the external storage; -1 when unknown.
 */
public class ExternalStats {

    private final long totalBytes;
    private final long availableBytes;

    public ExternalStats(final long totalBytes, final long availableBytes) {
        this.totalBytes = totalBytes;
        this.availableBytes = availableBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getAvailableBytes() {
        return availableBytes;
    }
}
