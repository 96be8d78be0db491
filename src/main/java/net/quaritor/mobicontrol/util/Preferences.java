package net.quaritor.mobicontrol.util;

import java.util.Set;

/**
 * A named key/value store. Changes are collected in a {@link PreferencesEditor} and written in one
 * step: apply writes in the background, commit before returning.
 */
public interface Preferences {

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    /**
     * The keys of all stored entries.
     */
    Set<String> getStringSet();

    void apply(PreferencesEditor editor);

    /**
     * @return true when the changes were written
     */
    boolean commit(PreferencesEditor editor);
}
