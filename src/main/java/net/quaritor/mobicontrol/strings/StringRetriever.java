package net.quaritor.mobicontrol.strings;

/**
 * Gives the text of a {@link StringKey}, with its format arguments filled in.
 */
public interface StringRetriever {

    String getString(StringKey key);

    String getString(StringKey key, Object... args);

    default String get(final StringKey key) {
        return getString(key);
    }

    default String get(final StringKey key, final Object... args) {
        return getString(key, args);
    }

    default String formatString(final StringKey key, final Object... args) {
        return getString(key, args);
    }
}
