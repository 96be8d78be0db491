package net.quaritor.mobicontrol.macros;

/**
 * This interface provides services to expand macros in a given string.
 * <p/>
 * Note: standard implementation expand braket-based keywords (e.g. %SomeKeyword%) to their value. However, if braket-based keyword is not found, it will be left unchanged.
 */
public interface EventType {
    /**
     * Returns name of this macro.
     *
     * @return macro name
     */
    String getName();

    /**
     * Expands all known braket-based keywords into their values.
     *
     * @param str string to be expanded.
     * @return expanded string
     */
    String expand(String str);
}
