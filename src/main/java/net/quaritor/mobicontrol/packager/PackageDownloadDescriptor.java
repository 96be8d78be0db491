package net.quaritor.mobicontrol.packager;

import java.io.Serializable;

/**
 * A package of a profile being downloaded, as the profile progress screens follow it: the file it
 * arrives in (its key in block-transfer messages), its size, and its place in the download list.
 */
public class PackageDownloadDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String name;
    private final String version;
    private final String fileName;
    private final long size;
    private int number;

    public PackageDownloadDescriptor(final Long id, final String name, final String version,
                                     final String fileName, final long size) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.fileName = fileName;
        this.size = size;
    }

    /** The file name block-transfer messages carry for this package. */
    public String getKey() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    /**
     * The bytes the download of this package covers: its size rounded up to whole blocks.
     */
    public long getProgressStep(final int blockSize) {
        if (blockSize <= 0) {
            return size;
        }
        return ((size + blockSize - 1) / blockSize) * blockSize;
    }

    /**
     * True when the package info is this package: the same id when both have one, else the same
     * name and version.
     */
    public boolean matches(final PackageInfo2 packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        if (id != null && packageInfo.getId() != null) {
            return id.equals(packageInfo.getId());
        }
        return name != null && name.equals(packageInfo.getName())
                && (version == null ? packageInfo.getVersion() == null : version.equals(packageInfo.getVersion()));
    }

    @Override
    public String toString() {
        return "PackageDownloadDescriptor{" + number + ", " + name + ", " + fileName + ", " + size + "}";
    }
}
