package net.quaritor.mobicontrol.hardware;

/**
 * Storage and memory figures of the device.
 */
public interface StorageInfo {

    StorageStats getStorageInfo();
}
