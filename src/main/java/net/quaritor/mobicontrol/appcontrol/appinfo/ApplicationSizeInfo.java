package net.quaritor.mobicontrol.appcontrol.appinfo;

/**
 * Storage an application uses, in bytes.
 */
public class ApplicationSizeInfo {
    private final long cacheSize;
    private final long codeSize;
    private final long dataSize;

    public ApplicationSizeInfo(final long cacheSize, final long codeSize, final long dataSize) {
        this.cacheSize = cacheSize;
        this.codeSize = codeSize;
        this.dataSize = dataSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }
}
