/*
 * Looks through the mounts reported by SdCardManager for a removable one and returns it wrapped in
 * an Optional. Every mount is scanned and the last removable one wins. The result is absent when
 * no mount is removable, or when listing mounts fails with an SdCardException or a runtime
 * exception; either failure is logged as a warning.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.sdcard.SdCardException;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.sdcard.SdCardMount;

/**
 * Implementation of {@link RemovableMountManager} for
 * generic devices.
 */
public class DefaultRemovableMountManager implements RemovableMountManager {

    private final SdCardManager sdCardManager;
    private final Logger2 log;

    @Inject
    public DefaultRemovableMountManager(SdCardManager sdCardManager, Logger2 log) {
        this.sdCardManager = sdCardManager;
        this.log = log;
    }

    @Override
    public Optional<SdCardMount> getRemovableExternalSdCardMount() {
        SdCardMount removableMount = null;

        try {
            // The loop does not break, so when several mounts are removable the one listed last is
            // returned.
            for (SdCardMount mount : sdCardManager.getMounts()) {
                if (mount.isRemovable()) {
                    removableMount = mount;
                }
            }

            if (removableMount != null) {
                return Optional.of(removableMount);
            }
        } catch (SdCardException e) {
            log.warn("[DefaultRemovableMountManager][getRemovableExternalSDCardMount] Failed checking for external SD card availability, err=%s", e);
        } catch (RuntimeException e) {
            log.warn("[DefaultRemovableMountManager][getRemovableExternalSDCardMount] Failed checking for external SD card availability, err=%s", e);
        }

        return Optional.absent();
    }
}
