package net.quaritor.mobicontrol.datacollection.item.traffic.snapshot;

/**
 * Bytes received and sent by one app (uid); immutable.
 */
public final class AppUsage {

    private final long rxBytes;
    private final long txBytes;

    public AppUsage(final long rxBytes, final long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public long getTotalBytes() {
        return rxBytes + txBytes;
    }

    public AppUsage plus(final AppUsage other) {
        return new AppUsage(rxBytes + other.rxBytes, txBytes + other.txBytes);
    }

    public AppUsage minus(final AppUsage other) {
        return new AppUsage(rxBytes - other.rxBytes, txBytes - other.txBytes);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof AppUsage && ((AppUsage) other).rxBytes == rxBytes && ((AppUsage) other).txBytes == txBytes;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(rxBytes) * 31 + Long.hashCode(txBytes);
    }

    @Override
    public String toString() {
        return "rx=" + rxBytes + " tx=" + txBytes;
    }
}
