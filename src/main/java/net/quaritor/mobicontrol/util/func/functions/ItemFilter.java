package net.quaritor.mobicontrol.util.func.functions;

/**
 * One-argument function: turns an item of type T into a result of type R. Note the order of the
 * type arguments: the result comes first. A filter is an ItemFilter whose result is Boolean.
 */
public interface ItemFilter<R, T> {
    R apply(T item);
}
