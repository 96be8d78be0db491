package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import java.util.Set;

/**
 * Finds a password quality by its settings or its system number.
 */
public class PasswordQualityManager {
    private final Set<PasswordQuality> qualities;

    @Inject
    public PasswordQualityManager(@PasswordQualities final Set<PasswordQuality> qualities) {
        this.qualities = qualities;
    }

    public PasswordQuality fromSettingsQuality(final int settingsQuality) throws PasswordPolicyException {
        for (final PasswordQuality quality : qualities) {
            if (quality.getSettingsQuality() == settingsQuality) {
                return quality;
            }
        }
        throw new PasswordPolicyException("Unknown settings password quality " + settingsQuality);
    }

    public PasswordQuality fromSystemQuality(final int systemQuality) throws PasswordPolicyException {
        for (final PasswordQuality quality : qualities) {
            if (quality.getSystemQuality() == systemQuality) {
                return quality;
            }
        }
        throw new PasswordPolicyException("Unknown system password quality " + systemQuality);
    }
}
