package net.quaritor.mobicontrol.util;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A batch of changes for {@link Preferences}. Created with clear = true, the batch first removes
 * every stored entry, so only the values put here remain; with false it adds to what is stored.
 */
public class PreferencesEditor {

    private final boolean clear;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> removed = new LinkedHashSet<>();

    public PreferencesEditor(final boolean clear) {
        this.clear = clear;
    }

    public PreferencesEditor putString(final String key, final String value) {
        values.put(key, value);
        return this;
    }

    public PreferencesEditor putInt(final String key, final int value) {
        values.put(key, value);
        return this;
    }

    public PreferencesEditor putLong(final String key, final long value) {
        values.put(key, value);
        return this;
    }

    public PreferencesEditor putBoolean(final String key, final boolean value) {
        values.put(key, value);
        return this;
    }

    public PreferencesEditor remove(final String key) {
        values.remove(key);
        removed.add(key);
        return this;
    }

    /**
     * Writes the batch into a SharedPreferences editor (without applying it).
     */
    public SharedPreferences.Editor applyTo(final SharedPreferences.Editor editor) {
        if (clear) {
            editor.clear();
        }
        for (final String key : removed) {
            editor.remove(key);
        }
        for (final Map.Entry<String, Object> entry : values.entrySet()) {
            final Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        return editor;
    }
}
