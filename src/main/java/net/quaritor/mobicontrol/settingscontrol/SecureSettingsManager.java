package net.quaritor.mobicontrol.settingscontrol;

/**
 * Reads and writes the platform's secure settings (android.provider.Settings.Secure); writing needs
 * a privilege only some agents hold.
 */
public interface SecureSettingsManager {

    /**
     * The value, or null when the setting is not set.
     */
    String getSecureString(String name);

    /**
     * True when the value was written.
     */
    boolean putSecureString(String name, String value);
}
