package net.quaritor.mobicontrol.util.func.collections;

import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;

/**
 * Combinators for filters.
 */
public final class CollectionFilters {

    private CollectionFilters() {
    }

    /**
     * Passes exactly the items the given check does not pass (a null answer counts as not passed).
     */
    public static <T> ArgumentCheck<T> not(final ArgumentCheck<T> check) {
        return item -> !Boolean.TRUE.equals(check.apply(item));
    }
}
