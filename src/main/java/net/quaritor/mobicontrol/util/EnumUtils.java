package net.quaritor.mobicontrol.util;

import com.google.common.base.Optional;

/**
 * Enum lookup by constant name.
 */
public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * The constant with exactly this name; absent for null or an unknown name.
     */
    public static <E extends Enum<E>> Optional<E> fromName(final Class<E> type, final String name) {
        if (name == null) {
            return Optional.absent();
        }
        try {
            return Optional.of(Enum.valueOf(type, name));
        } catch (final IllegalArgumentException e) {
            return Optional.absent();
        }
    }
}
