package net.quaritor.mobicontrol.hardware;

/**
 * Storage figures in bytes: the system partition, the data partition (internal), the SD card,
 * RAM and the external storage. -1 marks a value that could not be read.
 */
public class StorageStats {

    private final long systemStorageTotal;
    private final long systemStorageFree;
    private final long internalStorageTotal;
    private final long internalStorageFree;
    private final long sdStorageTotal;
    private final long sdStorageFree;
    private final long ramTotal;
    private final long ramFree;
    private final long externalStorageTotal;
    private final long externalStorageFree;

    public StorageStats(final long systemStorageTotal, final long systemStorageFree,
                        final long internalStorageTotal, final long internalStorageFree,
                        final long sdStorageTotal, final long sdStorageFree,
                        final long ramTotal, final long ramFree,
                        final long externalStorageTotal, final long externalStorageFree) {
        this.systemStorageTotal = systemStorageTotal;
        this.systemStorageFree = systemStorageFree;
        this.internalStorageTotal = internalStorageTotal;
        this.internalStorageFree = internalStorageFree;
        this.sdStorageTotal = sdStorageTotal;
        this.sdStorageFree = sdStorageFree;
        this.ramTotal = ramTotal;
        this.ramFree = ramFree;
        this.externalStorageTotal = externalStorageTotal;
        this.externalStorageFree = externalStorageFree;
    }

    public long getSystemStorageTotal() {
        return systemStorageTotal;
    }

    public long getSystemStorageFree() {
        return systemStorageFree;
    }

    public long getInternalStorageTotal() {
        return internalStorageTotal;
    }

    public long getInternalStorageFree() {
        return internalStorageFree;
    }

    public long getSdStorageTotal() {
        return sdStorageTotal;
    }

    public long getSdStorageFree() {
        return sdStorageFree;
    }

    public long getRamTotal() {
        return ramTotal;
    }

    public long getRamFree() {
        return ramFree;
    }

    public long getExternalStorageTotal() {
        return externalStorageTotal;
    }

    public long getExternalStorageFree() {
        return externalStorageFree;
    }
}
