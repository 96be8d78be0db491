package net.quaritor.mobicontrol.util;

/**
 * Numeric helpers.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * value as a percentage of total, e.g. 3 of 4 gives 75.0; 0 when total is 0.
     */
    public static double percentOf(final double value, final double total) {
        return total == 0 ? 0 : value * 100.0 / total;
    }

    /**
     * Nearest whole number, halves rounded up.
     */
    public static int round(final double value) {
        return (int) Math.round(value);
    }
}
