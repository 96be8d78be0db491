package net.quaritor.mobicontrol.util.func.functions;

/**
 * Predicate on one argument: apply answers true when the item passes.
 */
public interface ArgumentCheck<T> extends ItemFilter<Boolean, T> {
}
