package net.quaritor.mobicontrol.hardware;

/**
 * Provides storage size
 */
public interface StorageSizeProvider {
    /**
     * Gets storage size using the specified path
     *
     * @param path path
     * @return storage size
     */
    long getStorageSize(String path);
}
