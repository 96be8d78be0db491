package net.quaritor.mobicontrol.util;

import java.util.Collections;
import java.util.Set;

/**
 * {@link Preferences} that keep nothing: every read gives the default, every write is dropped.
 */
public class NoOpPreferences implements Preferences {

    @Override
    public String getString(final String key, final String defaultValue) {
        return defaultValue;
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        return defaultValue;
    }

    @Override
    public long getLong(final String key, final long defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public Set<String> getStringSet() {
        return Collections.emptySet();
    }

    @Override
    public void apply(final PreferencesEditor editor) {
        // nothing is stored
    }

    @Override
    public boolean commit(final PreferencesEditor editor) {
        return false;
    }
}
