package net.quaritor.mobicontrol.util;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parsing that answers absent instead of throwing. Surrounding blanks are ignored.
 */
public final class IntegerParser {

    private static final Gson GSON = new Gson();

    private IntegerParser() {
    }

    public static Optional<Integer> parse(final String value) {
        if (value == null) {
            return Optional.absent();
        }
        try {
            return Optional.of(Integer.valueOf(value.trim()));
        } catch (final NumberFormatException e) {
            return Optional.absent();
        }
    }

    public static Optional<Long> parseLong(final String value) {
        if (value == null) {
            return Optional.absent();
        }
        try {
            return Optional.of(Long.valueOf(value.trim()));
        } catch (final NumberFormatException e) {
            return Optional.absent();
        }
    }

    public static Optional<Double> parseDouble(final String value) {
        if (value == null) {
            return Optional.absent();
        }
        try {
            return Optional.of(Double.valueOf(value.trim()));
        } catch (final NumberFormatException e) {
            return Optional.absent();
        }
    }

    /**
     * The JSON text read as the given type; absent for null, empty or malformed text.
     */
    public static <T> Optional<T> parseJson(final Class<T> type, final String json) {
        if (json == null) {
            return Optional.absent();
        }
        try {
            return Optional.fromNullable(GSON.fromJson(json, type));
        } catch (final JsonParseException e) {
            return Optional.absent();
        }
    }
}
