package net.quaritor.mobicontrol.util;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Orderings used to sort configurations.
 */
public final class ComparisonUtils {

    private ComparisonUtils() {
    }

    /**
     * Stable order of two enum sets, independent of their iteration order: the constants of each
     * are sorted by ordinal and compared pairwise; the first difference decides, and when one is
     * a prefix of the other the shorter comes first. E.g. {A} < {A, B} < {B}.
     */
    public static <E extends Enum<E>> int compare(final Set<E> first, final Set<E> second) {
        final Iterator<E> a = new TreeSet<>(first).iterator();
        final Iterator<E> b = new TreeSet<>(second).iterator();
        while (a.hasNext() && b.hasNext()) {
            final int result = a.next().compareTo(b.next());
            if (result != 0) {
                return result;
            }
        }
        if (a.hasNext()) {
            return 1;
        }
        return b.hasNext() ? -1 : 0;
    }
}
