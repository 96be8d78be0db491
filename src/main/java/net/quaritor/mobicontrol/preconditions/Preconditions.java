package net.quaritor.mobicontrol.preconditions;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Checks of the UI code: null checks, expression checks, acting on a value only when it is present.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns the reference; throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(final T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(final T reference, final String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkState(final boolean expression, final String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkExpression(final boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Runs the action with the value, unless the value is null.
     */
    public static <T> void actIfNotNull(final T value, final Consumer<? super T> action) {
        if (value != null) {
            action.accept(value);
        }
    }

    /**
     * Runs the action with both values, unless one of them is null.
     */
    public static <T, U> void actIfNotNull(final T first, final U second, final BiConsumer<? super T, ? super U> action) {
        if (first != null && second != null) {
            action.accept(first, second);
        }
    }

    /** Marks a state the code must never reach. */
    public static void fail(final String message) {
        throw new IllegalStateException(message);
    }

    public static void fail(final Throwable cause) {
        throw new IllegalStateException(cause);
    }
}
