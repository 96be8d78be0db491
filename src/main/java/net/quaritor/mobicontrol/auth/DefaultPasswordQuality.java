package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;

import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * The platform's password qualities: the settings number the server sends and the
 * DevicePolicyManager constant.
 */
public enum DefaultPasswordQuality implements PasswordQuality {
    UNSPECIFIED(0, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, "Unspecified"),
    SOMETHING(1, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, "Something"),
    NUMERIC(2, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, "Numeric"),
    ALPHABETIC(3, DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC, "Alphabetic"),
    ALPHANUMERIC(4, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, "Alphanumeric"),
    COMPLEX(5, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX, "Complex"),
    NUMERIC_COMPLEX(6, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX, "Numeric complex");

    private final int settingsQuality;
    private final int systemQuality;
    private final String displayName;

    DefaultPasswordQuality(final int settingsQuality, final int systemQuality, final String displayName) {
        this.settingsQuality = settingsQuality;
        this.systemQuality = systemQuality;
        this.displayName = displayName;
    }

    @Override
    public int getSettingsQuality() {
        return settingsQuality;
    }

    @Override
    public int getSystemQuality() {
        return systemQuality;
    }

    @Override
    public String toDisplayString(final StringRetriever stringRetriever, final int androidVersion) {
        return displayName;
    }
}
