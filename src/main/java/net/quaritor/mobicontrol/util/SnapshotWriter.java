package net.quaritor.mobicontrol.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered key/value snapshot. Values are kept as text; the text form is one "key=value" entry per
 * line (lines end with "\r\n"), split at the first '='. Putting a key again replaces its value but
 * keeps its place.
 */
public class SnapshotWriter {

    private static final String LINE_END = "\r\n";

    private final Map<String, String> values = new LinkedHashMap<>();

    public SnapshotWriter() {
    }

    public SnapshotWriter(final String text) {
        parse(text);
    }

    /**
     * Stores String.valueOf(value); a null key is ignored.
     */
    public SnapshotWriter put(final String key, final Object value) {
        if (key != null) {
            values.put(key, String.valueOf(value));
        }
        return this;
    }

    public SnapshotWriter putAll(final SnapshotWriter other) {
        values.putAll(other.values);
        return this;
    }

    /**
     * Adds the entries of the text form; lines without '=' are skipped.
     */
    public void parse(final String text) {
        if (text == null) {
            return;
        }
        for (final String line : text.split("\r?\n")) {
            final int eq = line.indexOf('=');
            if (eq >= 0) {
                values.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
    }

    public String getString(final String key) {
        return values.get(key);
    }

    /**
     * The value as an Integer, null when missing or not a number.
     */
    public Integer getInteger(final String key) {
        final String value = values.get(key);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    public int getInt(final String key, final int defaultValue) {
        final Integer value = getInteger(key);
        return value == null ? defaultValue : value;
    }

    /**
     * The value as a Long, null when missing or not a number.
     */
    public Long getLong(final String key) {
        final String value = values.get(key);
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /**
     * "1" and "true" (any case) read as true, "0" and "false" as false; anything else, or a
     * missing key, gives the default.
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        final String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        final String v = value.trim();
        if ("1".equals(v) || "true".equalsIgnoreCase(v)) {
            return true;
        }
        if ("0".equals(v) || "false".equalsIgnoreCase(v)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Keys that start with the prefix, in insertion order.
     */
    public List<String> getKeys(final String prefix) {
        final List<String> keys = new ArrayList<>();
        for (final String key : values.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * A copy of all entries in insertion order.
     */
    public Map<String, Object> getSettings() {
        return new LinkedHashMap<String, Object>(values);
    }

    public int size() {
        return values.size();
    }

    public String serialize() {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, String> entry : values.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append(LINE_END);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return serialize();
    }
}
