package net.quaritor.mobicontrol.common;

import com.google.common.base.Optional;

/**
 * Parses a dotted version ("14.3.3") into its numbers.
 */
public final class VersionParser {

    private VersionParser() {
    }

    /**
     * The numbers of the version; absent when it is empty or a part is not a number.
     */
    public static Optional<Integer[]> parse(final String version) {
        if (version == null || version.trim().isEmpty()) {
            return Optional.absent();
        }
        final String[] texts = version.trim().split("\\.");
        final Integer[] parts = new Integer[texts.length];
        try {
            for (int i = 0; i < texts.length; i++) {
                parts[i] = Integer.valueOf(texts[i].trim());
            }
        } catch (final NumberFormatException e) {
            return Optional.absent();
        }
        return Optional.of(parts);
    }
}
