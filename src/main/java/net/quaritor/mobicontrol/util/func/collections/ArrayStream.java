package net.quaritor.mobicontrol.util.func.collections;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.util.func.functions.FoldFunction;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.util.func.functions.ItemProcessor;

/**
 * Fluent view over a snapshot of items. Each step (filter, map, sort, ...) returns a new stream and
 * leaves this one unchanged; the terminal steps (toList, toSet, ...) return new mutable
 * collections. A filter passes an item only when it answers {@link Boolean#TRUE}.
 */
public final class ArrayStream<T> implements Iterable<T> {

    private final List<T> items;

    private ArrayStream(final List<T> items) {
        this.items = items;
    }

    @SafeVarargs
    public static <T> ArrayStream<T> of(final T... items) {
        return new ArrayStream<>(new ArrayList<>(Arrays.asList(items)));
    }

    public static <T> ArrayStream<T> of(final Iterable<? extends T> items) {
        final List<T> list = new ArrayList<>();
        for (final T item : items) {
            list.add(item);
        }
        return new ArrayStream<>(list);
    }

    @SafeVarargs
    public static <T> ArrayStream<T> from(final T... items) {
        return of(items);
    }

    public static <T> ArrayStream<T> from(final Iterable<? extends T> items) {
        return of(items);
    }

    public ArrayStream<T> filter(final ItemFilter<Boolean, ? super T> filter) {
        final List<T> result = new ArrayList<>();
        for (final T item : items) {
            if (passes(filter, item)) {
                result.add(item);
            }
        }
        return new ArrayStream<>(result);
    }

    public <R> ArrayStream<R> map(final ItemFilter<? extends R, ? super T> function) {
        final List<R> result = new ArrayList<>(items.size());
        for (final T item : items) {
            result.add(function.apply(item));
        }
        return new ArrayStream<>(result);
    }

    public <R> ArrayStream<R> flatMap(final ItemFilter<? extends Iterable<? extends R>, ? super T> function) {
        final List<R> result = new ArrayList<>();
        for (final T item : items) {
            final Iterable<? extends R> mapped = function.apply(item);
            if (mapped != null) {
                for (final R r : mapped) {
                    result.add(r);
                }
            }
        }
        return new ArrayStream<>(result);
    }

    public boolean anyMatch(final ItemFilter<Boolean, ? super T> filter) {
        for (final T item : items) {
            if (passes(filter, item)) {
                return true;
            }
        }
        return false;
    }

    public boolean allMatch(final ItemFilter<Boolean, ? super T> filter) {
        for (final T item : items) {
            if (!passes(filter, item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * First item that passes the filter; absent when none does (or when the first match is null).
     */
    public Optional<T> findFirst(final ItemFilter<Boolean, ? super T> filter) {
        for (final T item : items) {
            if (passes(filter, item)) {
                return Optional.fromNullable(item);
            }
        }
        return Optional.absent();
    }

    /**
     * Folds the items from first to last: the result of each step is the accumulator of the next.
     */
    public <R> R fold(final R initial, final FoldFunction<? extends R, ? super R, ? super T> function) {
        R accumulator = initial;
        for (final T item : items) {
            accumulator = function.apply(accumulator, item);
        }
        return accumulator;
    }

    public void forEach(final ItemProcessor<? super T> processor) {
        for (final T item : items) {
            processor.process(item);
        }
    }

    public ArrayStream<T> sort(final Comparator<? super T> comparator) {
        final List<T> sorted = new ArrayList<>(items);
        Collections.sort(sorted, comparator);
        return new ArrayStream<>(sorted);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }

    public Set<T> toSet() {
        return new LinkedHashSet<>(items);
    }

    public T[] toArray(final T[] array) {
        return items.toArray(array);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    private static <T> boolean passes(final ItemFilter<Boolean, ? super T> filter, final T item) {
        // Compared this way so that raw filters returning Object work, and null counts as false.
        return Boolean.TRUE.equals(((ItemFilter<?, ? super T>) filter).apply(item));
    }
}
