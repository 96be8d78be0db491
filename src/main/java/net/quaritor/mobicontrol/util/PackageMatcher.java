package net.quaritor.mobicontrol.util;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Matches package names against patterns in which '*' stands for any run of characters, e.g.
 * "com.example.*" matches "com.example.mail".
 */
public final class PackageMatcher {

    private PackageMatcher() {
    }

    /**
     * True when at least one pattern matches the whole package name; never for an empty collection.
     */
    public static boolean matches(final Collection<String> patterns, final String packageName) {
        if (packageName == null) {
            return false;
        }
        for (final String pattern : patterns) {
            if (matches(pattern, packageName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(final String pattern, final String packageName) {
        if (pattern == null) {
            return false;
        }
        if (pattern.indexOf('*') < 0) {
            return pattern.equals(packageName);
        }
        final StringBuilder regex = new StringBuilder();
        for (final String part : pattern.split("\\*", -1)) {
            if (regex.length() > 0 || pattern.startsWith("*")) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.matches(regex.toString(), packageName);
    }
}
