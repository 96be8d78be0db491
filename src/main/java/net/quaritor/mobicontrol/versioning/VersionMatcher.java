package net.quaritor.mobicontrol.versioning;

import java.util.Arrays;

/**
 * A dotted version as a list of numbers, compared number by number (missing numbers count as 0).
 */
public final class VersionMatcher implements Comparable<VersionMatcher> {

    private final int[] parts;

    private VersionMatcher(final int[] parts) {
        this.parts = parts;
    }

    public static VersionMatcher of(final int... parts) {
        return new VersionMatcher(parts.clone());
    }

    /**
     * Splits the text at the separator (a regular expression); each part's leading digits are its
     * number, a part without digits is 0.
     */
    public static VersionMatcher split(final String version, final String separator) {
        if (version == null || version.trim().isEmpty()) {
            return new VersionMatcher(new int[0]);
        }
        final String[] texts = version.trim().split(separator);
        final int[] parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = leadingNumber(texts[i]);
        }
        return new VersionMatcher(parts);
    }

    private static int leadingNumber(final String text) {
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(text.substring(0, end));
    }

    /**
     * lower &lt;= this &lt; upper.
     */
    public boolean between(final VersionMatcher lower, final VersionMatcher upper) {
        return compareTo(lower) >= 0 && compareTo(upper) < 0;
    }

    /**
     * True when this version starts with all numbers of the prefix.
     */
    public boolean matchesPrefix(final VersionMatcher prefix) {
        if (prefix.parts.length > parts.length) {
            return false;
        }
        return Arrays.equals(Arrays.copyOf(parts, prefix.parts.length), prefix.parts);
    }

    @Override
    public int compareTo(final VersionMatcher other) {
        final int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            final int mine = i < parts.length ? parts[i] : 0;
            final int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return Arrays.toString(parts);
    }
}
