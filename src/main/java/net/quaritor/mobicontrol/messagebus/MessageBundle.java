package net.quaritor.mobicontrol.messagebus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The data a bus message carries: named values.
 */
public class MessageBundle {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public MessageBundle() {
    }

    public MessageBundle put(final String key, final Object value) {
        values.put(key, value);
        return this;
    }

    public MessageBundle putString(final String key, final String value) {
        return put(key, value);
    }

    public MessageBundle putInt(final String key, final int value) {
        return put(key, value);
    }

    public MessageBundle putLong(final String key, final long value) {
        return put(key, value);
    }

    public MessageBundle putBoolean(final String key, final boolean value) {
        return put(key, value);
    }

    public Object get(final String key) {
        return values.get(key);
    }

    public Object getValue(final String key) {
        return values.get(key);
    }

    public String getString(final String key) {
        final Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(final String key) {
        return getInt(key, 0);
    }

    public int getInt(final String key, final int defaultValue) {
        final Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLong(final String key) {
        return getLong(key, 0L);
    }

    public long getLong(final String key, final long defaultValue) {
        final Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        final Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public boolean containsKey(final String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return values.entrySet();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
