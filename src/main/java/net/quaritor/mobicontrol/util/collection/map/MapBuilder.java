package net.quaritor.mobicontrol.util.collection.map;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a fixed map from alternating keys and values.
 */
public final class MapBuilder {

    private MapBuilder() {
    }

    /**
     * Read-only map in the given order, e.g. of(a, 1, b, 2). Throws IllegalArgumentException for an
     * odd number of arguments.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> of(final Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        final Map<K, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }
}
