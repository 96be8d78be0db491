/*
 * Expands %removablesdcard% to the mount point of the first removable SD card mount as a path
 * string, or to a fixed marker text when there is none. Each availability check and each expansion
 * queries the mount list again.
 */
package net.quaritor.mobicontrol.macros;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.sdcard.SdCardException;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.sdcard.SdCardMount;
import net.quaritor.mobicontrol.util.FileUris;

class RemovableSdCardMacro extends EventListener {
    /**
     * Treats null mounts as not removable, so a null entry in the mount list is skipped.
     */
    public static final Predicate<SdCardMount> REMOVABLE_MOUNT_PREDICATE = new Predicate<SdCardMount>() {
        @Override
        public boolean apply(SdCardMount input) {
            return isRemovable(input);
        }

        public boolean isRemovable(SdCardMount mount) {
            return mount != null && mount.isRemovable();
        }
    };
    private final SdCardManager sdCardManager;
    private final Logger2 logger;

    @Inject
    RemovableSdCardMacro(SdCardManager sdCardManager, Logger2 logger) {
        super("removablesdcard");
        this.sdCardManager = sdCardManager;
        this.logger = logger;
    }

    private SdCardMount findRemovableMount() {
        SdCardMount removableMount = null;

        try {
            // Iterables.find with a null default returns null instead of throwing when no mount
            // matches.
            removableMount = Iterables.find(sdCardManager.getMounts(), REMOVABLE_MOUNT_PREDICATE, null);
        } catch (SdCardException e) {
            // A failure to list mounts is logged and treated as no removable mount, so isAvailable
            // returns false and getValue returns the marker.
            logger.error("[RemovableSdCardMacro][getRemovableMount] Unable to resolve removablesdcard macro: %s", e);
        }

        return removableMount;
    }

    @Override
    public boolean isAvailable() {
        return findRemovableMount() != null;
    }

    @Override
    public String getValue() {
        SdCardMount removableMount = findRemovableMount();
        if (removableMount == null) {
            // Marker text rather than empty text when no removable mount exists.
            return "REMOVABLE_SDCARD_NOT_FOUND";
        }

        return FileUris.toPath(removableMount.getMountPoint().toString());
    }
}
