package net.quaritor.mobicontrol.util.func.functions;

/**
 * Step of a fold: combines the accumulated value with the next item and returns the new
 * accumulated value.
 */
public interface FoldFunction<R, A, T> {
    R apply(A accumulator, T next);
}
