package net.quaritor.comm.util;

/**
 * Splits a long into its two 32-bit halves and joins them again (the wire sends the low word first).
 */
public final class LongConverter {

    private static final long LOW_MASK = 0xFFFFFFFFL;
    private static final int INT_BITS = 32;

    private LongConverter() {
    }

    public static int lowInt(final long value) {
        return (int) (value & LOW_MASK);
    }

    public static int highInt(final long value) {
        return (int) (value >>> INT_BITS);
    }

    public static long toLong(final int high, final int low) {
        return ((long) high << INT_BITS) | (low & LOW_MASK);
    }
}
