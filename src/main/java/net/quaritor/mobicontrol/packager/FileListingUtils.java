package net.quaritor.mobicontrol.packager;

/**
 * Reads lines of a long file listing ("ls -l").
 */
public final class FileListingUtils {
    private static final String LINK_ARROW = " -> ";

    private FileListingUtils() {
    }

    /**
     * A symbolic link: its mode starts with 'l' and its name points elsewhere.
     */
    public static boolean isLinkEntry(final String line) {
        return line.startsWith("l") && line.contains(LINK_ARROW);
    }
}
