/*
 * Holds an integer restriction under a key, writes it into an Android Bundle, and compares by
 * exact class, the parent's equality and the number.
 */
package net.quaritor.mobicontrol.appcatalog;

import android.os.Bundle;

/**
 * Represents integer app restriction.
 */
public class IntegerRestrictionValue extends RestrictionValue {

    public static final String INTEGER_TYPE_NAME = "IntegerRestrictionValue";

    private final int value;

    public IntegerRestrictionValue(final String key, final int value) {
        super(key);
        this.value = value;
    }

    @Override
    public void addToBundle(final Bundle bundle) {
        bundle.putInt(getKey(), value);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly the same class, so a subclass instance with equal fields is not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final IntegerRestrictionValue that = (IntegerRestrictionValue) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the int itself into the parent's hash, and any overflow simply wraps.
        result = 31 * result + value;
        return result;
    }
}
