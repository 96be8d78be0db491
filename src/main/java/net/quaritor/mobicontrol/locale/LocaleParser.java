/*
 * Turns strings such as en_US or en-US into Locale objects. Both entry points go through
 * parseLocaleParts. It picks the first separator from its list that occurs in the string and
 * splits on it. It then fills language and country, and any missing part becomes empty.
 */
package net.quaritor.mobicontrol.locale;

import java.util.Locale;

import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Utility class provides helper methods to extract locale from given string.
 */
public final class LocaleParser {
    private static final String UNDERSCORE = "_";
    private static final String DASH = "-";
    private static final int INDEX_LANGUAGE = 0;
    private static final int INDEX_COUNTRY = 1;
    private static final int INDEX_VARIANT = 2;

    private LocaleParser() throws IllegalAccessException {
        throw new IllegalAccessException("This private constructor should never be called.");
    }

    /**
     * Splits on underscore only and keeps a variant, so 'en_US_POSIX' yields en, US and POSIX.
     */
    public static Locale parseLocale(final String localeString) {
        return parseLocaleParts(localeString, true, UNDERSCORE);
    }

    /**
     * Underscore is tried before dash and no variant is kept, so 'en-US-x' yields only en and US.
     */
    public static Locale parseLocaleWithDash(final String localeString) {
        return parseLocaleParts(localeString, false, UNDERSCORE, DASH);
    }

    private static Locale parseLocaleParts(final String localeString, boolean hasVariant, final String... splitKeys) {
        final String usedSplitterKey = findSeparator(localeString, splitKeys);

        String language;
        String country;
        String variant;

        if(StringUtils2.isEmpty(usedSplitterKey)) {
            language = localeString;
            country = "";
            variant = "";
        } else {
            final String[] localeParts = localeString.split(usedSplitterKey);
            language = getPartOrEmpty(localeParts, INDEX_LANGUAGE);
            country = getPartOrEmpty(localeParts, INDEX_COUNTRY);
            variant = "";
            if (hasVariant && localeParts.length > 2) {
                // The variant is everything after the second separator, not one split part: for
                // 'ja_JP_JP_x' the offset is 2+2+2=6, giving 'JP_x'. The offset counts each
                // separator as one character.
                variant = localeString.substring(language.length() + country.length() + 2);
            }
        }

        return new Locale(language, country, variant);
    }

    private static String getPartOrEmpty(final String[] parts, int requestedIndex) {
        if(requestedIndex >= parts.length) {
            return "";
        }
        return parts[requestedIndex];
    }

    /**
     * When no key occurs, the caller takes the whole input as the language, so 'fr' gives language
     * fr with no country.
     */
    private static String findSeparator(String localeString, String... splitKeys) {
        for (final String splitKey : splitKeys) {
            if (localeString.contains(splitKey)) {
                return splitKey;
            }
        }

        return "";
    }
}
