package net.quaritor.mobicontrol.packager.archive;

/**
 * Header of a package file: format version, flags, and the sizes of the content and script
 * sections that follow it. The data block is the two sections together.
 */
public class PackageHeader {
    /**
     * Flag bit set when the data block is deflate-compressed.
     */
    public static final int FLAG_COMPRESSED = 0x01;

    private final PackageVersion version;
    private final byte flags;
    private final int contentSize;
    private final int scriptSize;

    public PackageHeader(final PackageVersion version, final byte flags, final int contentSize, final int scriptSize) {
        this.version = version;
        this.flags = flags;
        this.contentSize = contentSize;
        this.scriptSize = scriptSize;
    }

    public PackageVersion getVersion() {
        return version;
    }

    public boolean isCompressed() {
        return (flags & FLAG_COMPRESSED) != 0;
    }

    public int getContentSize() {
        return contentSize;
    }

    public int getScriptSize() {
        return scriptSize;
    }

    public int getDataLength() {
        return contentSize + scriptSize;
    }
}
