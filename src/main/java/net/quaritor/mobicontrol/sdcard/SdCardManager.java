package net.quaritor.mobicontrol.sdcard;

import java.io.File;
import java.util.List;

/**
 * The storage volumes (internal shared storage and SD cards) of the device.
 */
public interface SdCardManager {

    List<SdCardMount> getMounts() throws SdCardException;

    /**
     * @return true when a mounted volume is real storage, not storage emulated on the data partition
     */
    boolean hasNonEmulatedStorage() throws SdCardException;

    /**
     * @return the root directory of each mounted volume
     */
    List<File> getExternalEnvironmentStorageDirs() throws SdCardException;

    /**
     * @return the agent's own files directory on each volume (entries may be null)
     */
    List<File> getExternalFilesDirs() throws SdCardException;

    boolean isMountRemovable(File path) throws SdCardException;
}
