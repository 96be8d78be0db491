package net.quaritor.mobicontrol.hardware;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.sdcard.SdCardMount;

/**
 * Finds the removable (external) SD card mount of the device.
 */
public interface RemovableMountManager {

    Optional<SdCardMount> getRemovableExternalSdCardMount();
}
