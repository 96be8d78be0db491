package net.quaritor.mobicontrol.settings;

import android.util.Base64;

import com.google.common.base.Optional;

import java.util.Date;

/**
 * One stored setting. Every value is kept as its text form (the form the settings table stores);
 * the typed getters parse it back and are absent when nothing is stored or the text does not parse.
 */
public final class SettingValue {

    private static final SettingValue EMPTY = new SettingValue(null);

    private final String value;

    private SettingValue(final String value) {
        this.value = value;
    }

    public static SettingValue empty() {
        return EMPTY;
    }

    public static SettingValue of(final String value) {
        return value == null ? EMPTY : new SettingValue(value);
    }

    public static SettingValue of(final int value) {
        return new SettingValue(String.valueOf(value));
    }

    public static SettingValue of(final long value) {
        return new SettingValue(String.valueOf(value));
    }

    public static SettingValue of(final boolean value) {
        return new SettingValue(String.valueOf(value));
    }

    public static SettingValue of(final Integer value) {
        return value == null ? EMPTY : of(value.intValue());
    }

    public static SettingValue of(final Long value) {
        return value == null ? EMPTY : of(value.longValue());
    }

    public static SettingValue of(final Boolean value) {
        return value == null ? EMPTY : of(value.booleanValue());
    }

    public static SettingValue of(final Date value) {
        return value == null ? EMPTY : of(value.getTime());
    }

    public static SettingValue of(final Object value) {
        if (value instanceof Date) {
            return of((Date) value);
        }
        if (value instanceof byte[]) {
            return fromBytes((byte[]) value);
        }
        return value == null ? EMPTY : new SettingValue(value.toString());
    }

    public static SettingValue fromString(final String value) {
        return of(value);
    }

    public static SettingValue forString(final String value) {
        return of(value);
    }

    public static SettingValue ofString(final String value) {
        return of(value);
    }

    public static SettingValue fromInt(final int value) {
        return of(value);
    }

    public static SettingValue ofInt(final int value) {
        return of(value);
    }

    public static SettingValue fromBoolean(final boolean value) {
        return of(value);
    }

    public static SettingValue fromDate(final Date value) {
        return of(value);
    }

    public static SettingValue fromBytes(final byte[] value) {
        return value == null ? EMPTY : new SettingValue(Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean isAbsent() {
        return value == null;
    }

    public Optional<String> getValue() {
        return Optional.fromNullable(value);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getValue(final Class<T> type) {
        if (type == byte[].class) {
            return (Optional<T>) asBytes();
        }
        if (type == Integer.class) {
            return (Optional<T>) asInteger();
        }
        if (type == Long.class) {
            return (Optional<T>) getLong();
        }
        if (type == Boolean.class) {
            return (Optional<T>) asBoolean();
        }
        if (type == Date.class) {
            return (Optional<T>) getDate();
        }
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.<T>absent();
    }

    public Optional<String> asString() {
        return getValue();
    }

    public Optional<String> getString() {
        return getValue();
    }

    public Optional<Integer> asInteger() {
        try {
            return value == null ? Optional.<Integer>absent() : Optional.of(Integer.valueOf(value.trim()));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public Optional<Integer> getInteger() {
        return asInteger();
    }

    public Optional<Long> getLong() {
        try {
            return value == null ? Optional.<Long>absent() : Optional.of(Long.valueOf(value.trim()));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    /**
     * "true"/"1" and "false"/"0" (any case); other text is absent.
     */
    public Optional<Boolean> asBoolean() {
        if (value == null) {
            return Optional.absent();
        }
        final String text = value.trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return Optional.of(Boolean.TRUE);
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return Optional.of(Boolean.FALSE);
        }
        return Optional.absent();
    }

    public Optional<Boolean> getBoolean() {
        return asBoolean();
    }

    public Optional<Date> getDate() {
        final Optional<Long> time = getLong();
        return time.isPresent() ? Optional.of(new Date(time.get())) : Optional.<Date>absent();
    }

    public Optional<byte[]> asBytes() {
        try {
            return value == null ? Optional.<byte[]>absent() : Optional.of(Base64.decode(value, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return Optional.absent();
        }
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof SettingValue && java.util.Objects.equals(value, ((SettingValue) o).value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
