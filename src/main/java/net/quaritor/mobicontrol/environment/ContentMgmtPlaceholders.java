package net.quaritor.mobicontrol.environment;

/**
 * Placeholders for standard MC content directories.
 */
public final class ContentMgmtPlaceholders {

    /**
     * Expanded by PlaceholderPaths to the content-management directory and included in its
     * placeholder names.
     */
    public static final String CONTENTMGMT_PLACEHOLDER = "%contentmgmt%";

    private ContentMgmtPlaceholders() {
        // Private constructor to prevent instantiation
    }
}
