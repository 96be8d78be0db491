/*
 * Ties each platform type to a fixed platform string and looks types up by that string.
 */
package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

public enum PlatformType {
    ANDROID("Android"),
    ALL("ALL");

    private final String pcgPlatformString;

    private PlatformType(String pcgPlatformString) {
        this.pcgPlatformString = pcgPlatformString;
    }

    public String getPcgPlatformString() {
        return pcgPlatformString;
    }

    /**
     * Case-sensitive linear search over values(): "Android" gives ANDROID, "android" gives absent,
     * and null gives absent because equals(null) is false.
     */
    public static Optional<PlatformType> forName(String pcgPlatformString) {
        for (PlatformType platformType: values()) {
            if (platformType.pcgPlatformString.equals(pcgPlatformString)) {
                return Optional.of(platformType);
            }
        }

        return Optional.absent();
    }
}
