package net.quaritor.mobicontrol.util;

/**
 * Checked downcasts.
 */
public final class Casts {

    private Casts() {
    }

    /**
     * The object as the given type; throws ClassCastException naming both types when it is not
     * one (null passes as null).
     */
    public static <T> T cast(final Object object, final Class<T> type) {
        if (object != null && !type.isInstance(object)) {
            throw new ClassCastException(object.getClass().getName() + " is not a " + type.getName());
        }
        return type.cast(object);
    }
}
