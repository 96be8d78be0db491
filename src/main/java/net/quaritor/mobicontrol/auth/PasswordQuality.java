package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * One password quality in both settings and system numbering, with a display form that may depend
 * on the Android version.
 */
public interface PasswordQuality {

    /**
     * @return The quality as used in the settings system.
     */
    int getSettingsQuality();

    /**
     * @return The quality as used by the system.
     */
    int getSystemQuality();

    /**
     * @return A displayable string describing this password quality.
     */
    String toDisplayString(StringRetriever stringRetriever, int androidVersion);
}
