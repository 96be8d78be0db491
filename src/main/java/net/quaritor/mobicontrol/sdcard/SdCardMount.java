package net.quaritor.mobicontrol.sdcard;

import java.io.File;

/**
 * A mounted storage volume: where it is mounted, and whether it can be removed or is emulated.
 */
public class SdCardMount {

    private final File mountPoint;
    private final boolean removable;
    private final boolean emulated;

    public SdCardMount(final File mountPoint, final boolean removable, final boolean emulated) {
        this.mountPoint = mountPoint;
        this.removable = removable;
        this.emulated = emulated;
    }

    public File getMountPoint() {
        return mountPoint;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isEmulated() {
        return emulated;
    }

    @Override
    public String toString() {
        return "SdCardMount{" + mountPoint + ", removable=" + removable + ", emulated=" + emulated + '}';
    }
}
