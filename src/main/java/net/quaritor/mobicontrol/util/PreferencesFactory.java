package net.quaritor.mobicontrol.util;

/**
 * Opens {@link Preferences} stores.
 */
public interface PreferencesFactory {

    Preferences getDefaultPreferences();

    Preferences getPreferences(String name);
}
