package net.quaritor.mobicontrol.util.android.collection;

import android.util.SparseArray;

/**
 * Builds a SparseArray from alternating int keys and values.
 */
public final class SparseArrays {

    private SparseArrays() {
    }

    /**
     * E.g. of(0, a, 301, b). Throws IllegalArgumentException for an odd number of arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T> SparseArray<T> of(final Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        final SparseArray<T> array = new SparseArray<>(keysAndValues.length / 2);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            array.put((Integer) keysAndValues[i], (T) keysAndValues[i + 1]);
        }
        return array;
    }
}
