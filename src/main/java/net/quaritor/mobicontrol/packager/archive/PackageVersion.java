package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

/**
 * Package file format versions, by the first byte of the file. V1 stores the section sizes as
 * 16-bit values, later versions as 32-bit values.
 */
public enum PackageVersion {
    V1(1), V2(2);

    private final int version;

    PackageVersion(final int version) {
        this.version = version;
    }

    public static Optional<PackageVersion> fromVersion(final byte version) {
        for (final PackageVersion value : values()) {
            if (value.version == version) {
                return Optional.of(value);
            }
        }
        return Optional.absent();
    }

    public int getVersion() {
        return version;
    }
}
