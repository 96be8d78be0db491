package net.quaritor.mobicontrol.util;

import com.google.common.base.CharMatcher;
import com.google.common.base.Optional;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Small string helpers.
 */
public final class StringUtils2 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Characters that look like plain ASCII punctuation or blanks but are not: typographic quotes,
     * dashes, non-breaking and zero-width spaces, full-width quote and apostrophe.
     */
    private static final String AMBIGUOUS = "\u2018\u2019\u201A\u201B\u201C\u201D\u201E\u201F\u2032\u2033"
            + "\u2010\u2011\u2012\u2013\u2014\u2015\u2212"
            + "\u00A0\u2007\u202F\u200B\u200C\u200D\u2060\uFEFF"
            + "\uFF02\uFF07";

    private StringUtils2() {
    }

    public static boolean isEmpty(final CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(final CharSequence value) {
        return !isEmpty(value);
    }

    /**
     * True for null, empty, or whitespace only.
     */
    public static boolean isBlank(final CharSequence value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(final String value) {
        return value == null ? "" : value;
    }

    public static String join(final Iterable<?> parts, final String separator) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (final Object part : parts) {
            if (!first) {
                builder.append(separator);
            }
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }

    public static String join(final Object[] parts, final String separator) {
        return join(Arrays.asList(parts), separator);
    }

    /**
     * Splits on the separator (taken literally), trims each part and drops empty ones, so "" gives
     * an empty array and " a, ,b" with "," gives ["a", "b"].
     */
    public static String[] split(final String value, final String separator) {
        final List<String> parts = new ArrayList<>();
        int start = 0;
        while (start <= value.length()) {
            int end = value.indexOf(separator, start);
            if (end < 0) {
                end = value.length();
            }
            final String part = value.substring(start, end).trim();
            if (!part.isEmpty()) {
                parts.add(part);
            }
            start = end + separator.length();
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Keeps the decimal digits only, e.g. "+1 (555) 010-99" gives "155501099". Null stays null.
     */
    public static String digitsOnly(final String value) {
        if (value == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Script argument form: trimmed, with one pair of surrounding double quotes removed, e.g.
     * " \"a b\" " gives "a b". Null stays null.
     */
    public static String normalize(final String value) {
        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        if (trimmed.length() >= 2 && trimmed.charAt(0) == '"' && trimmed.charAt(trimmed.length() - 1) == '"') {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    public static String toHex(final byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            chars[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes of the value.
     */
    public static String sha1(final String value) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHex(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 not available", e);
        }
    }

    public static String encodeBytes(final byte[] value) {
        return BaseEncoding.base64().encode(value);
    }

    /**
     * Base64 decoding (line breaks and blanks ignored); absent for null or malformed input.
     */
    public static Optional<byte[]> decodeBytes(final String value) {
        if (value == null) {
            return Optional.absent();
        }
        try {
            return Optional.of(BaseEncoding.base64().decode(CharMatcher.whitespace().removeFrom(value)));
        } catch (final IllegalArgumentException e) {
            return Optional.absent();
        }
    }

    public static boolean containsAmbiguousUnicode(final String value) {
        for (int i = 0; i < value.length(); i++) {
            if (AMBIGUOUS.indexOf(value.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bean property name of an accessor suffix: the first letter is lower-cased, except when the
     * first two letters are both upper case ("Name" gives "name", "URL" stays "URL").
     */
    public static String toPropertyName(final String name) {
        if (isEmpty(name)) {
            return name;
        }
        if (name.length() > 1 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return name.substring(0, 1).toLowerCase(Locale.ENGLISH) + name.substring(1);
    }
}
