package net.quaritor.mobicontrol.packager.archive;

import java.nio.charset.StandardCharsets;

/**
 * One entry of a package: a script in the package root ("|/" names), an APK, or a file with a
 * destination on the device. Its path is its name in the package until it is extracted, then the
 * extracted file.
 */
public class PackageEntry {
    public static final int FLAG_OVERWRITE = 1;
    public static final int FLAG_SD_CARD = 2;
    public static final int FLAG_START_AFTER_INSTALL = 4;
    public static final int FLAG_BLOCK_UNINSTALL = 8;
    public static final int FLAG_OVERWRITE_OLDER = 32;

    private static final String APK_EXTENSION = ".apk";

    private final String name;
    private final String destination;
    private final int flags;
    private final byte[] data;
    private final int offset;
    private final int size;
    private String filePath;
    private String resolvedDestination;

    PackageEntry(final String name, final String destination, final int flags, final byte[] data, final int offset, final int size) {
        this.name = name;
        this.destination = destination;
        this.flags = flags;
        this.data = data;
        this.offset = offset;
        this.size = size;
        this.filePath = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    /**
     * Destination as stored in the package, placeholders and macros not yet resolved.
     */
    String getDestination() {
        return destination;
    }

    /**
     * Destination with its placeholders and macros resolved; set by PackageContents.
     */
    public String getDestinationPath() {
        return resolvedDestination;
    }

    void setResolvedDestination(final String resolvedDestination) {
        this.resolvedDestination = resolvedDestination;
    }

    public boolean hasFlag(final int flag) {
        return (flags & flag) != 0;
    }

    public boolean isScript() {
        return name.startsWith(PackageFile.ROOT_DIR);
    }

    public boolean isApk() {
        return !isScript() && name.toLowerCase(java.util.Locale.ENGLISH).endsWith(APK_EXTENSION);
    }

    public boolean installOnSdCard() {
        return hasFlag(FLAG_SD_CARD);
    }

    public boolean shouldStartAfterInstall() {
        return hasFlag(FLAG_START_AFTER_INSTALL);
    }

    public boolean shouldBlockUninstall() {
        return hasFlag(FLAG_BLOCK_UNINSTALL);
    }

    public int getSize() {
        return size;
    }

    /**
     * The entry's bytes as UTF-8 text, for scripts.
     */
    public String getContent() {
        return new String(data, offset, size, StandardCharsets.UTF_8);
    }

    byte[] getData() {
        return data;
    }

    int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "PackageEntry{name='" + name + "', path='" + filePath + "', flags=" + flags + ", size=" + size + "}";
    }
}
