package net.quaritor.mobicontrol.macros;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for macros which replace a %key% placeholder with their value.
 */
public abstract class EventListener implements EventType {

    private static final String EMPTY = "";

    private final Pattern pattern;

    /**
     * Creates macro filter which would match the given key.
     *
     * @param key for which macros to be created.
     */
    protected EventListener(String key) {
        // The key goes into the regex unquoted, so it must not contain regex metacharacters.
        // Example: "tmp" compiles to %tmp%.
        pattern = Pattern.compile("%" + key + "%", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    }

    /**
     * Creates macro filter which would match any one of available keys.
     *
     * @param keys for which macros to be created.
     */
    protected EventListener(String[] keys) {
        final StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append('%').append(key).append('%').append('|');
        }
        // Removes the trailing '|'. An empty keys array throws here, because lastIndexOf returns
        // -1.
        builder.deleteCharAt(builder.lastIndexOf("|"));

        pattern = Pattern.compile(builder.toString(), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    }

    /**
     * Returns the pattern used by this macro.
     *
     * @return pattern as a String
     */
    public String getPattern() {
        return pattern.pattern();
    }

    /**
     * Extract macro name from the pattern
     *
     * @return macro name
     */
    public String getName() {
        // Drops the first and last characters, so %tmp% gives tmp. For keys {a, b} the result is
        // a%|%b.
        return this.getPattern().substring(1, this.pattern.pattern().length() - 1);
    }

    @Override
    public String expand(String input) {
        final String value = getValue();
        // The value is quoted, so '\' and '$' in it stay literal. A null value becomes empty text.
        return pattern.matcher(input).replaceAll(Matcher.quoteReplacement(value == null ? EMPTY : value));
    }

    /**
     * Returns current value of this macro.
     *
     * @return value of this macro.
     */
    public abstract String getValue();

    /**
     * Method for querying of the availability of the macro. Macros may not be available, for example, due to a missing SD card, ....
     * <p/>
     * The default implementation will always report that the macro is available.
     *
     * @return true
     */
    public boolean isAvailable() {
        return true;
    }

}
