package net.quaritor.mobicontrol.remotecontrol;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.VersionParser;

public final class SupportedVersionChecker {
    
    // supported versions are below 13.20 (exclusive)
    private static final int MAX_MAJOR = 13;
    private static final int MAX_MINOR = 20;
    
    private SupportedVersionChecker() {
        // Utility class
    }

    public static boolean isSupportedVersion(final String version) {
        final Optional<Integer[]> parsed = VersionParser.parse(version);
        if (parsed.isPresent()) {
            return isWithinLimit(parsed.get());
        }

        // Versions that cannot be parsed are treated as supported.
        return true;
    }

    private static boolean isWithinLimit(final Integer[] parsed) {
        boolean result = false;
        // Examples: 12.99 passes, 13.19 passes, 13.20 fails and 14.0 fails.
        if (parsed[0] > MAX_MAJOR) {
            // newer major version, result stays false
        } else if (parsed[0] == MAX_MAJOR) {
            // The minor part is read only when the major equals 13.
            result = (parsed[1] < MAX_MINOR) ? true : false;
        } else {
            result = true;
        }
        return result;
        
    }

}
